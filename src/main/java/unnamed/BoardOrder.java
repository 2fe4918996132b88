package unnamed;

/**
 * An order as its tile on the orders board ({@link OrderButton}) shows it: an open table bill
 * ({@link TableOrder}) or a paid delivery or pick-up ({@link DeliveryOrder}).
 */
public interface BoardOrder extends Order {

	OrderStatus getStatus();

	/** The table, or the receipt's number of a delivery. */
	String getOrderNumber();

	int getPosNumber();

	OrderOrigin getOrigin();

	boolean isDelivery();

	/**
	 * Boxed, unlike isDelivery, so a paid state can also be null.
	 */
	Boolean isPaid();

	Amount getAmountDue();

	/** The notes; empty without any. */
	String getNotes();

	String getCustomerInfo();

	OrderPerson getCustomer();

	OrderPerson getDriver();

	DateFormatter getDepartureTime();

	/** The kitchen's progress; null when it reports none. */
	Integer getProgress();

	int getProgressLimit();

	// A board order (an open bill, a delivery) carries none of a customer order's data.

	@Override
	default ConfigScope getCustomerId() {
		return null;
	}

	@Override
	default int getDocumentType() {
		// Type and subtype are 0 for every board order, so neither tells an open bill from a
		// delivery.
		return 0;
	}

	@Override
	default int getDocumentSubtype() {
		return 0;
	}

	@Override
	default Object getField(int index) {
		// Null at every index, whatever index is asked for.
		return null;
	}

	@Override
	default DiscountCard getDiscountCard() {
		return null;
	}

	@Override
	default DataStruct getExtraData() {
		return null;
	}
}
