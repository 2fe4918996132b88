package unnamed;

/**
 * A payment form with the amount a cashier took in it during the open shift (PaymentFormId, Code, Name, Value).
 */
public class CashierPaymentForm extends StoredRecord {

    public CashierPaymentForm(DataRecord record) {
        // Passes PaymentFormId, the first column listed above, to StoredRecord.
        super("PaymentFormId", record);
    }
}
