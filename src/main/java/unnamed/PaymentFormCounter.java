package unnamed;

/**
 * A payment form with the number of payments a cashier took in it during the open shift (PaymentFormId, Code, Name, PaymentCount).
 */
public class PaymentFormCounter extends StoredRecord {

    public PaymentFormCounter(DataRecord record) {
        // Keyed by PaymentFormId, the same key a payment form record uses.
        super("PaymentFormId", record);
    }
}
