package unnamed;

/**
 * Reads the fiscal totals of a till for each day of a date range.
 */
class FiscalReportFetchTask extends PremiumTask<DataList> {
    private final ConfigScope till;
    private final DateFormatter fromDate;
    private final DateFormatter toDate;

    FiscalReportFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope till, DateFormatter fromDate, DateFormatter toDate) {
        super(owner, monitor);
        this.till = till;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    DataList execute() throws DatabaseException {
        // The dates are passed as given; a DatabaseException reaches the caller and no list is
        // returned.
        return owner.source.readFiscalReport(till, fromDate, toDate);
    }
}
