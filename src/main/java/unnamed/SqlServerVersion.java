package unnamed;

/**
 * Microsoft SQL Server version told from the server's major version (8, 9, 10); UNKNOW_VERSION for
 * any other version and for other servers.
 */
public enum SqlServerVersion {
	/**
	 * After UNKNOW_VERSION, the constants are declared from oldest to newest.
	 */
	UNKNOW_VERSION,
	MS_2000,
	MS_2005,
	MS_2010
}
