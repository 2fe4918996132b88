package unnamed;

/**
 * Invoices made out in one run for several receipts, shown modally while they are made.
 */
public interface InvoiceBatch extends ConfigDialogHost {
}
