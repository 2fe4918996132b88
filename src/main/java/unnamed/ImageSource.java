package unnamed;

/**
 * Where a button's icon comes from: none, a URL by barcode, a file or classpath resource, the panel images by file name, the panel images by barcode.
 */
public enum ImageSource {
	/**
	 * Renaming a constant changes what name() returns and valueOf accepts.
	 */
	None, AutoByBarcode, ManualByFile, Database, AutoByBarcodeFromDb
}
