package unnamed;

/**
 * A module's handler of the receipts of the window (none for the pay-at-pump station).
 */
public interface ReceiptHandler {
}
