/*
 * A premium task that, when executed, asks the owner's source for the discount summary of the
 * given tills and barcodes between the two dates and returns its cursor.
 */
package unnamed;

import java.util.List;

/**
 * Reads the discounts given on each barcode in a date range.
 */
class DiscountSummaryFetchTask extends PremiumTask<RecordCursor> {
    private final List<ConfigScope> tillIds;
    private final IdFilter barcodes;
    private final DateFormatter fromDate;
    private final DateFormatter toDate;

    DiscountSummaryFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, List<ConfigScope> tillIds, IdFilter barcodes, DateFormatter fromDate, DateFormatter toDate) {
        super(owner, monitor);
        this.tillIds = tillIds;
        this.barcodes = barcodes;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // Database errors propagate to PremiumTask unchanged; nothing is caught here.
        return owner.source.readDiscountSummary(tillIds, barcodes, fromDate, toDate);
    }
}
