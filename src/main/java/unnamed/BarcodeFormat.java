package unnamed;

/**
 * A barcode format (the layout of a weighed-goods or in-store barcode) as the local database
 * stores it. The catalogue area implements it.
 */
public interface BarcodeFormat {

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);
}
