/*
 * Reads each till's sales totals for a date range as a PremiumTask: execute passes the stored
 * dates and till ids to the gateway's source and returns its cursor.
 */
package unnamed;

import java.util.List;

/**
 * Reads the sales totals of each till in a date range.
 */
class SalesSummaryFetchTask extends PremiumTask<RecordCursor> {
    private final DateFormatter fromDate;
    private final DateFormatter toDate;
    /**
     * Passed to the source exactly as given.
     */
    private final List<ConfigScope> tillIds;

    SalesSummaryFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds) {
        super(owner, monitor);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.tillIds = tillIds;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        return owner.source.readSalesSummary(fromDate, toDate, tillIds);
    }
}
