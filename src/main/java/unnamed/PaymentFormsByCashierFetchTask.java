package unnamed;

/**
 * Reads the amounts a cashier took in each payment form during the open shift.
 */
class PaymentFormsByCashierFetchTask extends PremiumTask<CashierPaymentForm[]> {
    private final ConfigScope operator;

    /**
     * As in the single form fetch, the id comes before the monitor.
     */
    PaymentFormsByCashierFetchTask(PremiumDataGateway owner, ConfigScope operator, ProgressMonitor monitor) {
        super(owner, monitor);
        this.operator = operator;
    }

    @Override
    CashierPaymentForm[] execute() throws DatabaseException {
        return owner.source.readPaymentFormsByCashier(operator);
    }
}
