package unnamed;

/**
 * The cashier's screen of a fleet operation: the operation's status shown, the questions and the
 * dialogs the operation or its terminal asks for. Called from the operation's own thread.
 */
public interface CashierScreen {

	/** Shows the screen. */
	void open();

	/** Closes the screen. */
	void close();

	/** Shows the last status a while, then closes the screen. */
	void waitAndClose();

	/** Clears the status. */
	void clear();

	/** Shows the operation's status. */
	void showStatus(String text);

	/** Asks a yes/no question; true for yes. */
	boolean confirm(String question);

	/**
	 * A dialog of the type: a menu of the ';'-separated entries of text, or the value typed. It
	 * closes as cancelled after timeoutSec seconds (0: no limit) or once the check says so.
	 */
	CashierDialogResult showDialog(DialogType type, String title, String text, InputType input, int maxLength, int timeoutSec,
			CancelCheck cancelCheck);

	// The names SimulatedFleetOperation calls the screen by
	default void show() {
		// These defaults only delegate, so implementations override open, close, showStatus and
		// showDialog; overriding both names would let them diverge.
		open();
	}

	default void hide() {
		close();
	}

	default void showMessage(String text) {
		showStatus(text);
	}

	default CashierDialogResult showInputDialog(DialogType type, String title, String text, InputType input, int maxLength,
			int timeoutSec, CancelCheck cancelCheck) {
		return showDialog(type, title, text, input, maxLength, timeoutSec, cancelCheck);
	}
}
