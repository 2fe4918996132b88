package unnamed;

import pl.com.galnolix.pcpos7.application.main.ButtonLayouts;
import pl.com.galnolix.pcpos7.application.main.DataContext;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The cashier-session data of the program's database: operators, button layouts, shifts, daily
 * reports and VAT rates.
 */
public class SqlDataContext implements DataContext {

	private final PosDatabase.OperatorStore operators;
	private final ButtonLayouts buttonLayouts;
	private final ReportDatabase reports;
	private final VatRateDao vatRates;
	private final SqlShiftService shifts;

	/**
	 * @param shifts the program's shift service, the one its operators log in through
	 */
	public SqlDataContext(Database database, SqlShiftService shifts) {
		// All four stores are built here on the one database and live as long as this context
		// does.
		operators = new SqlOperatorStore(database);
		buttonLayouts = new SqlButtonLayouts(database);
		reports = new ReportDatabase(database);
		vatRates = new VatRateDao(database);
		// The shift service is kept as given rather than built, so this context hands out the same
		// instance its operators log in through.
		this.shifts = shifts;
	}

	@Override
	public PosDatabase.OperatorStore operators() {
		return operators;
	}

	@Override
	public ButtonLayouts buttonLayouts() {
		return buttonLayouts;
	}

	@Override
	public ReportDatabase getReportDatabase() {
		return reports;
	}

	@Override
	public VatRateDao getVatRateDao() {
		return vatRates;
	}

	@Override
	public SqlShiftService getShiftDatabase() {
		return shifts;
	}
}
