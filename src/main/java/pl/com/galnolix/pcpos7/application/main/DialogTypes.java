package pl.com.galnolix.pcpos7.application.main;

/** The kind of a question put to the customer (its icon). */
public enum DialogTypes {
	/**
	 * The only kind defined: a question.
	 */
	QUESTION
}
