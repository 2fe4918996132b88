package unnamed;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The payment and card payment windows as the card tests use them: the receipt's total paid with a
 * payment form, the card window's questions answered, its message and its close button.
 */
final class CardPaymentWindows {

	private CardPaymentWindows() {
	}

	/** In the payment window just asked for, pays the amount with the form; gives the card payment window. */
	static JDialog payWith(String form, String amount) throws Exception {
		// The payment window is found by its title, so it must be the one just opened by the
		// caller's press.
		JDialog payment = PosTestSupport.waitForWindow(JDialog.class, d -> "Płatność".equals(d.getTitle()));
		// The amount is set on the event thread and finished before the click below is queued.
		// Only a text field named after the form gets it.
		SwingUtilities.invokeAndWait(() -> PosTestSupport.all(payment.getContentPane()).stream()
				.filter(c -> c instanceof JTextField && form.equals(c.getName())).forEach(c -> ((JTextField) c).setText(amount)));
		// The click goes through invokeLater because it opens the modal card window. Waiting for
		// it would block this thread until that window closed.
		SwingUtilities.invokeLater(() -> PosTestSupport.click(payment.getContentPane(), "Zapłać"));
		return PosTestSupport.waitForWindow(JDialog.class, d -> d.getContentPane() instanceof CardPaymentPanel);
	}

	/** Answers the question that holds the text with the option, giving the value where it asks one. */
	static void reply(String text, int option, String value) throws Exception {
		// Any dialog whose option pane message contains the text matches, so the text only needs
		// to be a fragment of the question.
		JDialog shown = PosTestSupport.waitForWindow(JDialog.class, d -> pane(d, text) != null);
		SwingUtilities.invokeAndWait(() -> {
			JOptionPane pane = pane(shown, text);
			if (value != null) {
				// The input value must be set before setValue, because setting the value closes
				// the pane and the asker then reads the input.
				pane.setInputValue(value);
			}
			pane.setValue(option);
		});
	}

	private static JOptionPane pane(JDialog dialog, String text) {
		return (JOptionPane) PosTestSupport.all(dialog.getContentPane()).stream()
				.filter(c -> c instanceof JOptionPane && String.valueOf(((JOptionPane) c).getMessage()).contains(text)).findFirst()
				.orElse(null);
	}

	/**
	 * Gives an empty string when no component is named "message".
	 */
	static String message(JDialog card) {
		return PosTestSupport.all(card.getContentPane()).stream().filter(c -> "message".equals(c.getName()))
				.map(c -> ((JLabel) c).getText()).findFirst().orElse("");
	}

	/**
	 * Closing is possible only while an enabled "Zamknij" button is present.
	 */
	static boolean closeEnabled(JDialog card) {
		return PosTestSupport.all(card.getContentPane()).stream()
				.anyMatch(c -> c instanceof JButton && "Zamknij".equals(((JButton) c).getText()) && c.isEnabled());
	}
}
