package unnamed;

/**
 * Checked exception: the configuration data source could not find or change a record; the worker
 * tasks turn it into a DatabaseException.
 */
public class LookupException extends Exception {
}
