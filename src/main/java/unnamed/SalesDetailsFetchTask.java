package unnamed;

import java.util.List;

/**
 * Reads the quantity and value sold of each product in a date range, on the tills listed.
 */
class SalesDetailsFetchTask extends PremiumTask<RecordCursor> {
    private final DateFormatter fromDate;
    private final DateFormatter toDate;
    private final List<ConfigScope> tillIds;

    SalesDetailsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds) {
        super(owner, monitor);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.tillIds = tillIds;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // Only the dates and tills are given; the two trailing arguments are always passed as
        // null. The till list is passed as given, not copied.
        return owner.source.readProductSales(fromDate, toDate, tillIds, null, null);
    }
}
