package pl.com.galnolix.pcpos7.application.main;

/** The answer buttons of a question put to the customer. */
public enum DialogButtons {
	/**
	 * The only set of answers defined: yes or no.
	 */
	YES_NO
}
