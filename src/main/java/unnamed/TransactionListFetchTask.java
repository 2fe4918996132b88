/*
 * Keeps the query's arguments for a PremiumTask whose execute passes them unchanged, in one call,
 * to the owner's source and returns the matching receipts as a DataList.
 */
package unnamed;

/**
 * Reads the receipts of a till in a date range whose number starts with a prefix.
 */
class TransactionListFetchTask extends PremiumTask<DataList> {
    private final ConfigScope till;
    private final DateFormatter fromDate;
    private final DateFormatter toDate;
    private final String receiptPrefix;
    /**
     * Handed to readTransactions with the other arguments; this task never reads it itself.
     */
    private final boolean fiscal;

    TransactionListFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope till, DateFormatter fromDate, DateFormatter toDate, String receiptPrefix, boolean fiscal) {
        super(owner, monitor);
        this.till = till;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.receiptPrefix = receiptPrefix;
        this.fiscal = fiscal;
    }

    @Override
    DataList execute() throws DatabaseException {
        return owner.source.readTransactions(till, fromDate, toDate, receiptPrefix, fiscal);
    }
}
