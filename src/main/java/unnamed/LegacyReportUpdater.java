package unnamed;

/**
 * Loads the rows of the legacy report from the local data store.
 *
 * The two windows are passed by the caller; the updater does not use them.
 */
class LegacyReportUpdater implements ReportUpdater {

	private final LegacyReportLogic logic;

	LegacyReportUpdater(MainAppFrame frame, LegacyReportLogic logic, MainAppFrame owner) {
		this.logic = logic;
	}

	@Override
	public void update(ReportDataModel model) {
		// Every update loads the whole report into the model again.
		model.load(logic.getDataStore().getLegacyReport());
	}
}
