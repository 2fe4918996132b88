package unnamed;

/**
 * Reads the totals of each payment form of a till on the current day.
 */
class CashRegisterSummaryFetchTask extends PremiumTask<RecordCursor> {
    private final ConfigScope till;

    CashRegisterSummaryFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope till) {
        super(owner, monitor);
        this.till = till;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // Reads only the given till; a DatabaseException passes out uncaught.
        return owner.source.readCashRegisterSummary(till);
    }
}
