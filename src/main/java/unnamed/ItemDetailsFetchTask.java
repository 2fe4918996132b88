/*
 * A PremiumTask whose execute reads, through the owner's source, the receipt lines of one barcode
 * between two dates. The constructor only stores the range and the barcode.
 */
package unnamed;

/**
 * Reads the receipt lines of a barcode in a date range.
 */
class ItemDetailsFetchTask extends PremiumTask<RecordCursor> {
    private final DateFormatter fromDate;
    private final DateFormatter toDate;
    private final ConfigScope barcode;

    ItemDetailsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, DateFormatter fromDate, DateFormatter toDate, ConfigScope barcode) {
        super(owner, monitor);
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.barcode = barcode;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // The stored arguments are passed as they are, and a DatabaseException from the read
        // leaves execute.
        return owner.source.readItemDetails(fromDate, toDate, barcode);
    }
}
