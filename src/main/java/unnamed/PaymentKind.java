package unnamed;

/**
 * Kind of a payment method.
 */
public enum PaymentKind {
    /**
     * Names are stored as text in PaymentForm.Kind and read back by valueOf, so renaming a
     * constant breaks stored rows.
     */
    CASH, CARD, COUPON, MONEY_TRANSFER, CREDIT
}
