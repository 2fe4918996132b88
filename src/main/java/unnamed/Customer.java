package unnamed;

/**
 * Customer record as found in the customer store and printed on documents.
 */
public interface Customer {

	String getAddress();

	String getName();

	/**
	 * The record the customer is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);

	/**
	 * A separate customer with a copy of this one's record, as a document keeps it.
	 */
	Customer copy(boolean whole);

	/**
	 * Whether the customer pays VAT, so can be a document's buyer: the record has a NIP.
	 */
	boolean isTaxPayer();
}
