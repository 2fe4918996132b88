package unnamed;

import pl.com.galnolix.pcpos7.application.main.DataStore;

/**
 * Reads the rows of the legacy report from the local data store.
 */
public class LegacyReportLogic {

	private final DataStore dataStore;

	public LegacyReportLogic(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	/**
	 * Hands out the store itself; the report is read through it.
	 */
	public DataStore getDataStore() {
		return dataStore;
	}
}
