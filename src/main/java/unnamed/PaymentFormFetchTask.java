package unnamed;

/**
 * Reads the record of a payment form by id.
 */
class PaymentFormFetchTask extends PremiumTask<DataRecord> {
    private final ConfigScope paymentForm;

    /**
     * The id comes before the monitor here, unlike most fetch tasks; callers must keep this order.
     */
    PaymentFormFetchTask(PremiumDataGateway owner, ConfigScope paymentForm, ProgressMonitor monitor) {
        super(owner, monitor);
        this.paymentForm = paymentForm;
    }

    @Override
    DataRecord execute() throws DatabaseException {
        return owner.source.readPaymentForm(paymentForm);
    }
}
