package pl.com.galnolix.pos72db;

/**
 * An entry of a dictionary of the database (ConfigDataSource.getMapByType): its code.
 */
public class DictionaryItem {

	private final String code;

	public DictionaryItem(String code) {
		// Kept as given; a null code is not refused.
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
