package unnamed;

import pl.com.galnolix.pos72db.CodeDefinition;

/**
 * The barcode formats and code definitions of the catalogue: the formats listed, found and matched
 * by barcode ({@link BarcodeFormatCatalog}), saved and deleted. {@link BarcodeFormatRepository}
 * implements it over the data source.
 */
public interface FormatRepository extends BarcodeFormatCatalog {

	/**
	 * Writes the format to the data source. A failed write throws ParameterWriteException, and so
	 * does a failed delete below.
	 */
	void saveFormat(BarcodeFormat format) throws ParameterWriteException;

	void deleteFormat(ConfigScope key) throws ParameterWriteException;

	/**
	 * The code definition of the type; null when there is none.
	 */
	CodeDefinition findDefinition(String typeKey);

	/**
	 * Whether the data source serves barcode formats.
	 */
	boolean hasBarcodeFormat();
}
