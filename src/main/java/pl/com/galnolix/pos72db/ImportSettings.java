package pl.com.galnolix.pos72db;

/**
 * The settings a customer order is imported onto a receipt with. The main window only passes them
 * on to the receipt.
 */
public final class ImportSettings {
}
