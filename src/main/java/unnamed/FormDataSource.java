package unnamed;

/**
 * Values a form template reads when it is printed. A template names its data sources (fields
 * {@code ds_...} and tables); a table's rows are read by index. The answers here are those of a
 * source with nothing filled.
 */
public interface FormDataSource {

	/** The value of a field of the named source; empty when it has none. */
	default String getValue(String sourceName, String propertyName) {
		// Delegates, so a source that overrides only getTextValue still answers here; overriding
		// this method bypasses it.
		return getTextValue(sourceName, propertyName);
	}

	/** The value of a field in one row of the named table; empty when it has none. */
	default String getIndexedValue(String sourceName, int index, int columnCount, String propertyName) {
		// Delegates to getCellValue in the same way; the row index and column count pass
		// unchanged.
		return getCellValue(sourceName, index, columnCount, propertyName);
	}

	/** The number of rows of the named source: 0 leaves the source out of the printout. */
	default int getRowCountFor(String sourceName) {
		return 0;
	}

	/** The number of values the field prints. */
	default int getFieldCount(String propertyName) {
		// Defaults through getColumnWidth to 1, one value per field.
		return getColumnWidth(propertyName);
	}

	default boolean isFieldVisible(String propertyName) {
		// Visible by default through isVisible.
		return isVisible(propertyName);
	}

	/** The object (an image) a field prints; null when it has none. */
	default Object getObject(String sourceName, String propertyName) {
		// Null by default, meaning the field prints no image.
		return getImageObject(sourceName, propertyName);
	}

	// The names the stocktaking printout (InventoryPrintTable) answers by

	default String getTextValue(String sourceName, String propertyName) {
		return "";
	}

	default String getCellValue(String sourceName, int index, int columnCount, String propertyName) {
		return "";
	}

	default int getColumnWidth(String propertyName) {
		// One value per field unless a source says otherwise.
		return 1;
	}

	default boolean isVisible(String propertyName) {
		return true;
	}

	default Object getImageObject(String sourceName, String propertyName) {
		return null;
	}
}
