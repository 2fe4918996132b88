package unnamed;

/**
 * Reads the totals of each VAT rate of the current day.
 */
class TaxTotalsFetchTask extends PremiumTask<RecordCursor> {
    TaxTotalsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        super(owner, monitor);
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // A DatabaseException from the source propagates out of the task.
        return owner.source.readTaxTotals();
    }
}
