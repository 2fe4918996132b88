package unnamed;

/**
 * Reads the totals of each payment form of the current day.
 */
class PaymentTotalsFetchTask extends PremiumTask<RecordCursor> {
    PaymentTotalsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        super(owner, monitor);
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        return owner.source.readPaymentTotals();
    }
}
