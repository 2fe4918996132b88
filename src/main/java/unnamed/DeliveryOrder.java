package unnamed;

/**
 * A paid delivery or pick-up on the orders board: its stored receipt with the delivery's data
 * (table Delivery); its number is the receipt's. A click on its tile opens the delivery's view
 * ({@link DeliveryReceiptView}).
 */
public class DeliveryOrder implements BoardOrder {

	private final StoredReceipt receipt;

	public DeliveryOrder(StoredReceipt receipt) {
		this.receipt = receipt;
	}

	/** The delivery's receipt, with its lines and payments. */
	public StoredReceipt receipt() {
		return receipt;
	}

	/** The payments of the receipt with the id. */
	public Payment[] paymentsFor(ConfigScope receiptId) {
		// The id is not consulted. The result always holds one payment built from all of this
		// receipt's payment lines.
		return new Payment[] {new Payment(receipt.getPaymentLines())};
	}

	/** Paid and ready: waiting for its departure or its customer. */
	@Override
	public OrderStatus getStatus() {
		return OrderStatus.WAITING;
	}

	@Override
	public String getOrderNumber() {
		return receipt.number();
	}

	@Override
	public int getPosNumber() {
		// The till number is read from configuration on every call and defaults to 1 when unset,
		// so it is the running till's number rather than one stored with the receipt.
		return pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getInt("Pos", "PosNumber", 1);
	}

	@Override
	public OrderOrigin getOrigin() {
		return OrderOrigin.POS;
	}

	@Override
	public boolean isDelivery() {
		return receipt.delivery().isDelivery();
	}

	@Override
	public Boolean isPaid() {
		return Boolean.TRUE;
	}

	@Override
	public Amount getAmountDue() {
		return Amounts.ZERO;
	}

	@Override
	public String getNotes() {
		return "";
	}

	@Override
	public String getCustomerInfo() {
		return receipt.customer().name();
	}

	@Override
	public OrderPerson getCustomer() {
		return new OrderPerson(receipt.customer().name(), "", false);
	}

	@Override
	public OrderPerson getDriver() {
		DeliveryInfo delivery = receipt.delivery();
		// Only a delivery has a driver; a pick-up gives null. The driver's flag becomes true once
		// the receipt has a departure time.
		return delivery.isDelivery()
				? new OrderPerson(delivery.driverFirstName(), delivery.driverLastName(), receipt.departedAt() != null)
				: null;
	}

	@Override
	public DateFormatter getDepartureTime() {
		return receipt.departedAt();
	}

	@Override
	public Integer getProgress() {
		// A paid delivery shows no progress: null progress and a limit of 0.
		return null;
	}

	@Override
	public int getProgressLimit() {
		return 0;
	}

	@Override
	public String tableName() {
		return receipt.number();
	}

	@Override
	public OrderItem[] items() {
		// One item per "Items" row, in row order. With the pattern 0.### a quantity of 1.500 shows
		// as 1.5, and 0.00 shows a total of 12 as 12.00.
		java.util.List<DataRecord> rows = receipt.rows("Items");
		OrderItem[] items = new OrderItem[rows.size()];
		for (int i = 0; i < items.length; i++) {
			DataRecord row = rows.get(i);
			items[i] = new OrderItem(row.getString("Name"), Amounts.of(row.getDecimal("Quantity")).format("0.###"),
					Amounts.of(row.getDecimal("TotalBrutto")).format("0.00"));
		}
		return items;
	}

	@Override
	public String getUuid() {
		return receipt.getUuid().toString();
	}

	@Override
	public String getNumber() {
		return receipt.number();
	}

	@Override
	public String getDescription() {
		return receipt.customer().name();
	}

	@Override
	public ConfigScope getReceiptId() {
		return receipt.getScope();
	}

	/** A paid receipt is not edited: nothing to lock. */
	@Override
	public void setLocked(boolean locked) {
	}
}
