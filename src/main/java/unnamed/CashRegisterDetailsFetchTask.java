package unnamed;

/**
 * Reads the receipts of a till on the current day.
 */
class CashRegisterDetailsFetchTask extends PremiumTask<RecordCursor> {
    private final ConfigScope till;

    CashRegisterDetailsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope till) {
        super(owner, monitor);
        this.till = till;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // Reads only the given till; a DatabaseException passes out uncaught.
        return owner.source.readCashRegisterDetails(till);
    }
}
