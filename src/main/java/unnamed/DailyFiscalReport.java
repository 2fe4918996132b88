package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The daily fiscal report of the cashier's button (RcptOperType_FiscalDaily, SpecBtn_FiscalDaily):
 * printed by the fiscal printer, and its figures saved by {@link DailyReportBuilder} for the list of
 * daily reports. Not run while a receipt is open; a failure is logged and shown.
 */
final class DailyFiscalReport {

	private DailyFiscalReport() {
	}

	static void run(MainAppFrame frame) {
		// Returns without printing or saving while a receipt is open.
		if (!frame.canProceedWithoutReceipt()) {
			return;
		}
		// Any exception from the printer or the save is logged and shown here, not thrown to the
		// button's caller.
		try {
			// The figures are saved only after the printer returns them, so a failed print saves
			// nothing.
			DailyReportBuilder.saveDailyReport(AppFlags.getFiscalService().printDailyReport());
		} catch (Exception e) {
			AppFlags.getLogger().log(Level.INFO, "", e);
			frame.showError("Raport dobowy", "Błąd podczas wykonywania raportu dobowego", e);
		}
	}
}
