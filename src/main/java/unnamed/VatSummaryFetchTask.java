package unnamed;

import java.util.List;

/**
 * Reads the net, VAT and gross totals of each VAT rate in a date range.
 */
class VatSummaryFetchTask extends PremiumTask<RecordCursor> {
    private final DateFormatter fromDate;
    private final DateFormatter toDate;
    private final List<ConfigScope> tillIds;

    VatSummaryFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds) {
        super(owner, monitor);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.tillIds = tillIds;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // The owner's source runs the query. The cursor is returned open, and this task does not
        // close it.
        return owner.source.readVatSummary(fromDate, toDate, tillIds);
    }
}
