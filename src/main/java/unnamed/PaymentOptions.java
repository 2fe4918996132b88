package unnamed;

/**
 * The payment options of the program's sale configuration, from which a payment context is made.
 * Implemented by the payments area.
 */
public interface PaymentOptions {
}
