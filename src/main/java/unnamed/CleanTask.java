package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * Cleans the database, on a thread of its own, of the data up to the date of the options: first the
 * backup asked for before the clean, then the clean, then the backup asked for after it. A step that
 * fails ends the task, so nothing is cleaned without the backup asked for before. The backups go to
 * the backup file of the settings, each with a monitor of its own that shows no window; the clean
 * reports on the window's monitor, which the task ends. The window waits on it and then reads which
 * steps were done.
 */
class CleanTask implements Runnable {

	private final MainAppFrame frame;
	private final ProgressMonitor2 monitor;
	private final CleanOptions options;
	/**
	 * Volatile because the window reads these flags from its own thread after the task ends.
	 */
	private volatile boolean backupBeforeDone;
	private volatile boolean cleaned;
	private volatile boolean backupAfterDone;

	CleanTask(MainAppFrame frame, ProgressMonitor2 monitor, CleanOptions options) {
		this.frame = frame;
		this.monitor = monitor;
		this.options = options;
	}

	@Override
	public void run() {
		monitor.start();
		try {
			PosDatabase database = AppFlags.getDatabase();
			// Trimmed, so a setting of blanks counts as unset and makes backup throw.
			String backupFile = PanelsManager.getBackupFile(AppFlags.getConfig()).trim();
			// The before-backup runs first and throws on failure, so the clean never starts
			// without it.
			if (options.backupBefore) {
				backup(database, backupFile, options.isCompressBackupBefore());
				// Set only after backup returns without throwing.
				backupBeforeDone = true;
			}
			database.clean(options.getDate(), monitor);
			// Set once clean returns, so a failed after-backup leaves cleaned true and
			// backupAfterDone false.
			cleaned = true;
			if (options.backupAfter) {
				backup(database, backupFile, options.isCompressBackupAfter());
				backupAfterDone = true;
			}
			// Finished only after every step; on a DatabaseException the monitor is marked failed
			// instead.
			monitor.finish();
		} catch (DatabaseException ex) {
			frame.getLogger().log(Level.SEVERE, ex.getMessage(), ex);
			monitor.failed(ex.getMessage());
		}
	}

	private void backup(PosDatabase database, String backupFile, boolean compress) throws DatabaseException {
		// Checked first, so an unset file fails before any backup monitor is made.
		if (backupFile.isEmpty()) {
			throw new DatabaseException("Nie ustawiono pliku backupu bazy danych");
		}
		ProgressMonitor2 backupMonitor = frame.createProgressMonitor(
				MessagesBundle.getInstance().getString("TMainAppFrame.Trwa_backup_bazy_danych"), 0, false, false, false, true);
		database.backup(backupMonitor, backupFile, "", compress);
	}

	boolean isBackupBeforeDone() {
		return backupBeforeDone;
	}

	boolean isCleaned() {
		return cleaned;
	}

	boolean isBackupAfterDone() {
		return backupAfterDone;
	}
}
