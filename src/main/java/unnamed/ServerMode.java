package unnamed;

/**
 * How the station works with its database server: a PC-Market 7.2 or a Premium server, either
 * with a local database synchronised with the server (DBSYNCH) or on the server's database alone
 * (SINGLEDB).
 */
public enum ServerMode {
	PCM72_DBSYNCH,
	PCM72_SINGLEDB,
	PREMIUM_SINGLEDB,
	PREMIUM_DBSYNCH
}
