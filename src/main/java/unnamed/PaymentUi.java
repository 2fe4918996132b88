package unnamed;

import pl.com.galnolix.pcpos7.application.main.DialogButtons;
import pl.com.galnolix.pcpos7.application.main.DialogTypes;

/**
 * Where the questions and messages of a payment go: the self-checkout station's screen for a
 * receipt sold over the self-checkout link ({@link ScoSession}).
 */
public interface PaymentUi {

	/** Asks the customer; the scan text is the hint for a code to scan. */
	DialogResult ask(String message, String scanText);

	/**
	 * A plain message; no answer is expected.
	 */
	void show(String title, String message);

	/** A text or number the customer types; null text when cancelled. */
	InputResult requestInput(String message, int maxLength, boolean numeric, boolean immediately, boolean authorize,
			boolean goToSummary);

	/**
	 * Unlike ask, this carries its own title, dialog type, buttons and cancel button text.
	 */
	DialogResult askQuestion(String title, String message, DialogTypes type, DialogButtons buttons, String cancelText);
}
