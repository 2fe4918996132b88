package unnamed;

/**
 * Where a bill service shows the cashier its state and errors while it prints.
 */
public interface Display {

	void showStatus(String text);

	/**
	 * Reports a failure only; whether to try again is asked through askRetry.
	 */
	void showError(String text);

	/** Asks whether to try again; true for yes. */
	boolean askRetry(String question);
}
