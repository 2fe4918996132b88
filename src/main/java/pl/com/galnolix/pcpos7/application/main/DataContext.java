package pl.com.galnolix.pcpos7.application.main;

import unnamed.ReportDatabase;
import unnamed.SqlShiftService;
import unnamed.VatRateDao;

/**
 * Dane, z których korzysta sesja kasjera: operatorzy (logowanie), układy przycisków kasjerów,
 * zmiany, raporty dobowe i stawki VAT (do raportu dobowego).
 */
public interface DataContext {

	/**
	 * The operators used when a cashier logs in.
	 */
	PosDatabase.OperatorStore operators();

	/**
	 * The sale-panel button layouts stored per cashier.
	 */
	ButtonLayouts buttonLayouts();

	/** Raporty dobowe. */
	ReportDatabase getReportDatabase();

	/** Stawki VAT zapisane w bazie. */
	VatRateDao getVatRateDao();

	/** Zmiany operatorów. */
	SqlShiftService getShiftDatabase();
}
