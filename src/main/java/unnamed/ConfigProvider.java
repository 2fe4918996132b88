package unnamed;

/**
 * The configuration of this station kept in the program's data source.
 */
public interface ConfigProvider {
}
