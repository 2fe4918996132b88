package unnamed;

/**
 * The configuration of this station in the program's data source, as the parameter gateway keeps
 * it.
 */
public class LocalConfigStore implements ConfigProvider {

	/**
	 * The data source this station's configuration is read from and written to.
	 */
	private final ConfigDataSource source;

	public LocalConfigStore(ConfigDataSource source) {
		this.source = source;
	}
}
