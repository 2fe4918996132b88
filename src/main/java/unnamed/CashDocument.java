package unnamed;

/**
 * Pay-in, pay-out or safe document that the cash document dialog fills in and saves. The cash
 * documents area implements it.
 */
public interface CashDocument {

	/**
	 * Decides the document type, the title and whether it prints as a pay-out.
	 */
	CashOperation getOperation();

	/** The document type it is saved as. */
	OperationMode getType();

	/** The comments of the document type's comment list ("Listy komentarzy"). */
	String[] getComments();

	/** Whether the comment list makes a comment obligatory. */
	boolean isCommentObligatory();

	Amount getAmount();

	void setAmount(Amount amount);

	String getComment();

	void setComment(String comment);

	/** The document's number, once saved. */
	String getNumber();

	/** Numbers, saves and prints the document. */
	void save() throws Exception;
}
