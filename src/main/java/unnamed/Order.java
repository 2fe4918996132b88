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

	/** Discount card given with the order. */
	interface DiscountCard {

		String getCode();
	}
}
