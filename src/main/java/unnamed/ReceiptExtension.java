package unnamed;

/**
 * Extra data a receipt keeps for one kind of sale.
 */
public interface ReceiptExtension {

	void setDescription(String description);
}
