package unnamed;

/**
 * What the receipt windows share while they sell (printers, dictionaries, displays); it comes from
 * {@link ReceiptFactory#getDefaultContext()}.
 */
public interface ReceiptContext {
}
