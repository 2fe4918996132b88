package unnamed;

/**
 * The back-office program when it runs in this process: it shows the progress of the operations
 * started from its windows. A program without it (the POS alone) has none current. An instance
 * becomes the current one when it is made.
 */
public abstract class SettingsProvider {

	/**
	 * Volatile so a provider made on one thread is seen by others; the last one made is current.
	 */
	private static volatile SettingsProvider current;

	protected SettingsProvider() {
		current = this;
	}

	/**
	 * The back-office program running now, or null.
	 */
	public static SettingsProvider current() {
		return current;
	}

	/** The name the document editor reads the current settings by. */
	public static SettingsProvider d() {
		// Returns the same as current(), so it may be null.
		return current();
	}

	/**
	 * Whether a document made from a source document takes the source's gross retail prices
	 * ([Documents] GrossViaSourceDocument).
	 */
	public boolean n() {
		// Read from the config on every call; false when the setting gives no value.
		return pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getBoolean("Documents", "GrossViaSourceDocument", false);
	}

	/**
	 * A monitor that shows an operation's progress in a window of the program.
	 *
	 * @param total units that make the whole operation, 0 when unknown
	 * @param visible false reports the operation to the log instead of a window
	 */
	public abstract ProgressMonitor createProgressMonitor(String title, int total, boolean visible);

	/**
	 * Whether the price store keeps its prices FIFO where the back-office parameter doesn't say.
	 */
	public abstract boolean isPriceFifoDefault();
}
