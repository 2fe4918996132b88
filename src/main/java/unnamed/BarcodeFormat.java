package unnamed;

import pl.com.galnolix.pos72db.BarcodeFormatMatch;

/**
 * A barcode format (the layout of a weighed-goods or in-store barcode) as the local database
 * stores it: a prefix and a mask ({@link CodePattern}) marking the product code and the value
 * part, the decimal places of the value and what the value is. {@link StoredBarcodeFormat}
 * implements it.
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

	/**
	 * Whether the barcode is laid out in this format: it starts with the prefix, is as long as the
	 * mask, and has digits in its product code and value parts.
	 */
	boolean matches(String barcode);

	/**
	 * The parts of a barcode laid out in this format: the product code, and the value read with
	 * the format's decimal places (null when the mask has no value part).
	 */
	BarcodeFormatMatch read(String barcode);

	/**
	 * A copy of the format.
	 *
	 * @param keepId the copy keeps the identifier (it is the same stored format); false gives a new,
	 *               unsaved format
	 */
	BarcodeFormat copy(boolean keepId);

	/**
	 * The decimal places of the value part.
	 */
	DecimalPrecision getPrecision();

	/**
	 * Whether the value part is a quantity (a weight) or a price.
	 */
	BarcodeInterpretation getInterpretation();
}
