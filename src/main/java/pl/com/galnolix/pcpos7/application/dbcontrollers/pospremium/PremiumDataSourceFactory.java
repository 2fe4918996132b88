package pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium;

import unnamed.ConnectionControl;
import unnamed.DataSourceHandle;
import unnamed.Database;

/**
 * Makes the data source of the premium gateway over the program's database. The start registers
 * that database as the default connection.
 */
public final class PremiumDataSourceFactory {

	/**
	 * This is null until the start calls setDefaultConnection.
	 */
	private static Database defaultConnection;

	private PremiumDataSourceFactory() {
	}

	public static void setDefaultConnection(Database database) {
		defaultConnection = database;
	}

	/**
	 * The program's database.
	 */
	public static Database getDefaultConnection() {
		return defaultConnection;
	}

	/**
	 * A data source over the database whose configuration sets are the parameters of the section
	 * path, for the station the settings file names ([Pos] PosNumber).
	 */
	public static DataSourceHandle create(Database connection, ConnectionControl settings, String path) {
		// The station number is passed as text. When [Pos] PosNumber is absent it is "1".
		return new DataSourceHandle(connection, path, String.valueOf(settings.getInt("Pos", "PosNumber", 1)));
	}
}
