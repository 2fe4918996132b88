package unnamed;

import javax.swing.table.TableModel;

/**
 * The local database as its maintenance pages show it: the state of its data. The database area
 * implements it; {@link DatabaseViewFactory} makes it.
 */
public interface DatabaseView {

	/**
	 * The status report, one row per item checked.
	 *
	 * @param pcm72DataFormat the database holds its data in the PCM72 format
	 */
	TableModel getStatusReport(boolean pcm72DataFormat) throws DatabaseException;
}
