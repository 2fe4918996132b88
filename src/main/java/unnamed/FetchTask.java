package unnamed;

/**
 * Reads the state of the cash drawer for each shift open now.
 */
class FetchTask extends PremiumTask<DataList> {
    FetchTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        super(owner, monitor);
    }

    @Override
    DataList execute() throws DatabaseException {
        // Database errors reach the caller as DatabaseException; nothing here catches them.
        return owner.source.readCashDrawerState();
    }
}
