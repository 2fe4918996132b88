package unnamed;

/**
 * Reads the partial pickups of an operator (or of all) in a date range.
 */
class PartialReceiptListFetchTask extends PremiumTask<DataList> {
    private final ConfigScope operator;
    private final DateFormatter fromDate;
    private final DateFormatter toDate;

    PartialReceiptListFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope operator, DateFormatter fromDate, DateFormatter toDate) {
        super(owner, monitor);
        this.operator = operator;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    DataList execute() throws DatabaseException {
        // Operator and dates reach the source exactly as given; no range check is made here, so a
        // from date after the to date is passed on unchanged.
        return owner.source.readPartialReceiptList(operator, fromDate, toDate);
    }
}
