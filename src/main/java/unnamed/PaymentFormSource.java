package unnamed;

/**
 * Payment forms that the payment form editor shows.
 */
public interface PaymentFormSource extends RecordTable {
}
