package unnamed;

/**
 * Receipt definitions edited in the document settings.
 */
public interface ReceiptDefinition {}
