package unnamed;

/**
 * Reads the state of the cash drawer over the shifts open now.
 */
class CashDrawerStatusFetchTask extends PremiumTask<CashDrawerStatus> {
    CashDrawerStatusFetchTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        super(owner, monitor);
    }

    @Override
    CashDrawerStatus execute() throws DatabaseException {
        // Reads every open shift at once; a DatabaseException from the source passes out uncaught.
        return owner.source.readCashDrawerStatus();
    }
}
