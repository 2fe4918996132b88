package unnamed;

/**
 * Database server kind, told from the JDBC product name; it picks the SQL dialect (last inserted
 * id, identity inserts).
 */
public enum DbVendor {
	/**
	 * There is one constant for each server kind whose SQL dialect differs.
	 */
	POSTGRESQL,
	MS_SQL_SERVER,
	MYSQL,
	SYBASE
}
