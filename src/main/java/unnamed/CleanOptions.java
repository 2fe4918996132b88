package unnamed;

/**
 * What the database clean dialog asks for: the cut-off date (null when none was given) and, for
 * the backups made before and after the clean, whether each is made and compressed to ZIP.
 */
public final class CleanOptions {

	/**
	 * Null when no cut-off date was given.
	 */
	private final DateFormatter date;
	final boolean backupBefore;
	/**
	 * The compress flags only matter when the matching backup flag is set.
	 */
	private final boolean compressBackupBefore;
	final boolean backupAfter;
	private final boolean compressBackupAfter;

	public CleanOptions(DateFormatter date, boolean backupBefore, boolean compressBackupBefore, boolean backupAfter,
			boolean compressBackupAfter) {
		this.date = date;
		this.backupBefore = backupBefore;
		this.compressBackupBefore = compressBackupBefore;
		this.backupAfter = backupAfter;
		this.compressBackupAfter = compressBackupAfter;
	}

	public DateFormatter getDate() {
		return date;
	}

	public boolean isCompressBackupBefore() {
		return compressBackupBefore;
	}

	public boolean isCompressBackupAfter() {
		return compressBackupAfter;
	}
}
