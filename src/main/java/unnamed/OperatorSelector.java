package unnamed;

/**
 * The choice of a receipt's operator (see {@link ReceiptOperatorSelector}): an operator of the list
 * chosen or set, or a login by name and password or by code staged and then applied to the receipt.
 */
public interface OperatorSelector {

	/** The editor of the operator list; null when it can't be made. */
	OperatorListEditor getOperatorListEditor();

	/** The receipt's operator; null without one. */
	UserSession getCurrentOperator();

	/**
	 * True when the receipt has no operator.
	 */
	boolean isOperatorNull();

	/**
	 * Leaves the receipt without an operator.
	 */
	void clearOperator();

	/** The operator at the index of the list becomes the receipt's. */
	void selectOperator(int index);

	void setOperator(UserSession session);

	/** Stages the operator of the name and password; ACCESS_ERROR without the right to the receipt. */
	LoginResult loginByName(String login, char[] password);

	/** Stages the operator of the code; ACCESS_ERROR without the right to the receipt. */
	LoginResult loginByCode(char[] code);

	/** The staged operator becomes the receipt's. */
	void applyOperator();

	void lock();

	boolean isLocked();

	/** The staged operator is a supervisor or a manager. */
	boolean hasSupervisorRights();

	void clearSelectedOperator();
}
