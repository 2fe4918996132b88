package unnamed;

/**
 * Reads a cashier's report for the open shift or the current day.
 */
class CashierReportFetchTask extends PremiumTask<CashierReport> {
    private final ConfigScope operator;
    private final ReportType type;

    CashierReportFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope operator, ReportType type) {
        super(owner, monitor);
        this.operator = operator;
        this.type = type;
    }

    @Override
    CashierReport execute() throws DatabaseException {
        // The report type chooses the open shift or the current day; a DatabaseException passes
        // out uncaught.
        return owner.source.readCashierReport(operator, type);
    }
}
