package unnamed;

/**
 * The program settings panels. The backup file named there is written when the program exits.
 */
public final class PanelsManager {

	private PanelsManager() {
	}

	/**
	 * The file the database is backed up to on exit; empty when no backup is set.
	 */
	public static String getBackupFile(ConnectionControl config) {
		return config.getString("Backup", "BackupFile", "");
	}
}
