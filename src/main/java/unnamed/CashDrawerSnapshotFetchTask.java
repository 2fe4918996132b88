package unnamed;

/**
 * Reads the last receipt a cashier issued in the open shift.
 */
class CashDrawerSnapshotFetchTask extends PremiumTask<Receipt> {
    private final ConfigScope operator;

    CashDrawerSnapshotFetchTask(PremiumDataGateway owner, ConfigScope operator, ProgressMonitor monitor) {
        super(owner, monitor);
        this.operator = operator;
    }

    @Override
    Receipt execute() throws DatabaseException {
        // The result is whatever the source reads for this operator; a DatabaseException passes
        // out of execute uncaught.
        return owner.source.readLastReceipt(operator);
    }
}
