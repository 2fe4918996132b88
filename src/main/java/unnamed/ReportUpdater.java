package unnamed;

/**
 * Loads the rows of a report window's data model: when the window opens and each time the user asks
 * for the data again.
 */
public interface ReportUpdater {

	/**
	 * Called with the same model when the window opens and on every refresh.
	 */
	void update(ReportDataModel model);
}
