package unnamed;

/**
 * Reads the number of payments a cashier took in each payment form during the open shift.
 */
class PaymentFormCountersFetchTask extends PremiumTask<PaymentFormCounter[]> {
    private final ConfigScope operator;

    PaymentFormCountersFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope operator) {
        super(owner, monitor);
        this.operator = operator;
    }

    @Override
    PaymentFormCounter[] execute() throws DatabaseException {
        // The array is returned as the source built it; no copy or filtering is done here.
        return owner.source.readPaymentFormCounters(operator);
    }
}
