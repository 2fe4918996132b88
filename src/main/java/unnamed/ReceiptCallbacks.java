package unnamed;

/**
 * What a receipt asks its owner while it is built and sold.
 */
public interface ReceiptCallbacks {

	boolean isAllowed();

	int computeValue(DateFormatter formatter);
}
