package unnamed;

/**
 * A customer card format (the layout of a loyalty card's number) as the local database stores it:
 * a prefix and a mask ({@link CodePattern}) marking the card number, the customer's identifier and
 * the control digit. {@link StoredCardFormat} implements it.
 */
public interface CustomerCardFormat {

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);

	/**
	 * Every parse method reads the card code through this pattern, so a different pattern changes
	 * what each part yields.
	 */
	CodePattern getPattern();

	/**
	 * The digits of the card number in a card code laid out in this format; empty when the mask has
	 * no number part.
	 *
	 * @throws CardFormatException the number part holds something other than digits
	 */
	String parseNumber(String cardCode) throws CardFormatException;

	/**
	 * The digits of the customer's identifier in a card code laid out in this format; empty when
	 * the mask has no such part.
	 *
	 * @throws CardFormatException the part holds something other than digits
	 */
	String parseCustomerId(String cardCode) throws CardFormatException;

	/**
	 * The control digit of a card code laid out in this format; empty when the mask has none.
	 *
	 * @throws CardFormatException it is not a digit
	 */
	String parseControlDigit(String cardCode) throws CardFormatException;

	/**
	 * A copy of the format.
	 *
	 * @param keepId the copy keeps the identifier (it is the same stored format); false gives a new,
	 *               unsaved format
	 */
	CustomerCardFormat copy(boolean keepId);
}
