package unnamed;

/**
 * A yes/no question the window asks before an action goes on (the transfer of the receipts, for
 * instance).
 */
public class ConfirmationPrompt {

	private final MainAppFrame frame;
	private final String question;

	ConfirmationPrompt(MainAppFrame frame, String question) {
		this.frame = frame;
		this.question = question;
	}

	/** Asks the question; true when the operator answers yes. */
	boolean confirm() {
		// The title is empty, and any result but YES counts as no.
		return frame.askConfirmation("", question) == DialogResult.YES;
	}
}
