/*
 * Runs as a premium task that returns whatever payment forms the owner's data source reads.
 */
package unnamed;

/**
 * Reads every payment form.
 */
class PaymentFormsFetchTask extends PremiumTask<PaymentForm[]> {
    PaymentFormsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        super(owner, monitor);
    }

    @Override
    PaymentForm[] execute() throws DatabaseException {
        return owner.source.readPaymentForms();
    }
}
