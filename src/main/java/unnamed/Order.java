package unnamed;

/**
 * Customer order, WZ document or web order to be made into a receipt.
 */
public interface Order {

	String getUuid();

	String getNumber();

	String getDescription();

	ConfigScope getCustomerId();

	int getDocumentType();

	int getDocumentSubtype();

	Object getField(int index);

	DiscountCard getDiscountCard();

	DataStruct getExtraData();

	ConfigScope getReceiptId();

	void setLocked(boolean locked);

	/** The name of the order's table, as its details title it. */
	String tableName();

	/** The order's lines. */
	OrderItem[] items();

	/** Discount card given with the order. */
	interface DiscountCard {

		String getCode();
	}
}
