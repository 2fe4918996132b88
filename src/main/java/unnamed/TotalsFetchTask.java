package unnamed;

/**
 * Reads the receipt totals of the current day.
 */
class TotalsFetchTask extends PremiumTask<RecordCursor> {
    TotalsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        super(owner, monitor);
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // A DatabaseException from the source goes on to the caller.
        return owner.source.readTotals();
    }
}
