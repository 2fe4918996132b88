package unnamed;

/**
 * Reads the shifts of an operator (or of all) in a status (or in any).
 */
class TransactionFetchTask extends PremiumTask<DataList> {
    private final ConfigScope operator;
    private final ShiftStatus status;

    TransactionFetchTask(PremiumDataGateway owner, ConfigScope operator, ShiftStatus status, ProgressMonitor monitor) {
        super(owner, monitor);
        this.operator = operator;
        this.status = status;
    }

    @Override
    DataList execute() throws DatabaseException {
        // Both filters go to the source unchanged.
        return owner.source.readCashierShiftStatus(operator, status);
    }
}
