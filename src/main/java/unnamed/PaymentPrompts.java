package unnamed;

/**
 * The questions, messages and progress of a payment where nobody answers them at the window
 * (the pay-at-pump's PaymentCallbacks).
 */
public interface PaymentPrompts {

	DialogResult askQuestion(String title, String text);

	void showMessage(String title, String text);

	boolean confirmClose(DialogWindow window, String text);

	ProgressMonitor2 showProgress(String msg, int level, boolean bln, boolean isDirectory, boolean bln2, boolean bln3);

	/**
	 * The answer taken when nobody at the window gives one.
	 */
	DialogResult getDefaultAnswer();
}
