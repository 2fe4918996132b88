package pl.com.galnolix.pcpos7.application.main;

/**
 * Pozycje listy operatorów, czytane według konfiguracji danych stanowiska; z niej buduje listę
 * fabryka list ({@code ListFactory}).
 */
public final class ItemSource {

	/**
	 * Fixed at construction; the list factory reads the list's settings from it.
	 */
	private final DataConfig dataConfig;

	public ItemSource(DataConfig dataConfig) {
		this.dataConfig = dataConfig;
	}

	public DataConfig getDataConfig() {
		return dataConfig;
	}
}
