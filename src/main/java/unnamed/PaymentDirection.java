package unnamed;

/**
 * Whether a payment is taken from the customer or paid out to them.
 */
public enum PaymentDirection {
    /**
     * PAY_IN takes money from the customer; PAY_OUT pays it out.
     */
    PAY_IN, PAY_OUT
}
