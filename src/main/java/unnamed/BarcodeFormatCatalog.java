package unnamed;

import pl.com.galnolix.pos72db.BarcodeFormatMatch;

/**
 * The barcode formats the station's local database context keeps. {@link BarcodeFormatRepository}
 * implements it (through {@link FormatRepository}).
 */
public interface BarcodeFormatCatalog {

	/**
	 * All the formats kept; a barcode that none of them fits makes getFormat and match throw
	 * NotFoundException.
	 */
	BarcodeFormat[] getFormats();

	/**
	 * The format a barcode is laid out in.
	 *
	 * @throws NotFoundException no format fits the barcode
	 */
	BarcodeFormat getFormat(String barcode) throws NotFoundException;

	/**
	 * The format a barcode is laid out in, with the parts read from the barcode.
	 *
	 * @throws NotFoundException no format fits the barcode
	 */
	BarcodeFormatMatch match(String barcode) throws NotFoundException;
}
