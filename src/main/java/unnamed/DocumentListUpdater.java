package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * Loads a document list report's rows: the documents of the logic's report ids from the database.
 *
 * The main window, the owner and the report id are passed by the caller; the logic already holds the
 * report id.
 */
class DocumentListUpdater implements ReportUpdater {

	private final DocumentListLogic logic;

	/**
	 * Only the logic is kept; the frames and the report id are not used.
	 */
	DocumentListUpdater(MainAppFrame frame, DocumentListLogic logic, BaseFrame owner, int reportId, BaseFrame host) {
		this.logic = logic;
	}

	@Override
	public void update(ReportDataModel model) {
		// Each update reads the documents afresh from the application's database.
		model.load(AppFlags.getDatabase().getDocuments().findDocuments(logic));
	}
}
