package unnamed;

/**
 * Layout of a printed receipt.
 */
public interface ReceiptTemplate {}
