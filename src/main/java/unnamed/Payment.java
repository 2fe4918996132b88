package unnamed;

/**
 * A payment of a document: the lines it was paid with (a form and an amount each).
 */
public record Payment(PaymentLine[] lines) {
}
