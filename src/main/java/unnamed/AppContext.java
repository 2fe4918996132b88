package unnamed;

import javax.swing.table.TableModel;

/**
 * The station's local database context: the object the start creates for the local database
 * (ThreadedMiniMarketDatabase builds on it) and hands over with {@link #setInstance}, and the
 * converter between row ids and identifiers.
 */
public abstract class AppContext {

	private static final IdConverter ID_CONVERTER = new IdConverter();
	private static volatile AppContext instance;

	protected AppContext() {
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static void setInstance(AppContext context) {
		instance = context;
	}

	public static IdConverter getIdConverter() {
		return ID_CONVERTER;
	}

	/**
	 * The identifier of the operator logged in now; documents are issued in it.
	 */
	public ConfigScope getSession() {
		return pl.com.galnolix.pcpos7.application.main.AppFlags.getSessionManager().getSessionRegistry().getCurrentSession().getId();
	}

	/**
	 * The station's status report over the local database, one row per item checked.
	 *
	 * @param pcm72DataFormat the database holds its data in the PCM72 format
	 */
	public abstract TableModel getStatusReport(boolean pcm72DataFormat) throws DatabaseException;
}
