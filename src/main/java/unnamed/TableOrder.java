package unnamed;

/**
 * An open bill of a restaurant station as the orders board shows it ({@link OrdersBoard}): its
 * table (the order's number), its total still to pay, its description as the notes, its driver and
 * where it stands with the kitchen. Its receipt id is null until it is paid.
 */
public class TableOrder implements BoardOrder {

	private final SaleReceipt bill;

	public TableOrder(SaleReceipt bill) {
		this.bill = bill;
	}

	/** The kitchen's state: nothing sent, part of the lines sent, or all sent and waiting. */
	@Override
	public OrderStatus getStatus() {
		int sent = 0;
		for (int i = 0; i < bill.getRowCount(); i++) {
			// A line counts as sent once its sent quantity reaches its quantity. A partly sent
			// line does not count.
			if (bill.getLine(i).sentToKitchen.compareTo(bill.getLine(i).quantity) >= 0) {
				sent++;
			}
		}
		// A bill with no lines has none sent and reads as NOTSENT.
		return sent == 0 ? OrderStatus.NOTSENT : sent < bill.getRowCount() ? OrderStatus.PARTIALDONE : OrderStatus.WAITING;
	}

	@Override
	public String getOrderNumber() {
		// A take-away bill, with a negative table, has an empty number.
		return bill.getTableNumber() >= 0 ? String.valueOf(bill.getTableNumber()) : "";
	}

	@Override
	public int getPosNumber() {
		// The setting is read on every call, with 1 when PosNumber gives no value.
		return pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getInt("Pos", "PosNumber", 1);
	}

	@Override
	public OrderOrigin getOrigin() {
		return OrderOrigin.POS;
	}

	@Override
	public boolean isDelivery() {
		return false;
	}

	/** An open bill is not paid yet. */
	@Override
	public Boolean isPaid() {
		return Boolean.FALSE;
	}

	@Override
	public Amount getAmountDue() {
		return bill.getTotal();
	}

	@Override
	public String getNotes() {
		return bill.getDescription();
	}

	@Override
	public String getCustomerInfo() {
		return null;
	}

	@Override
	public OrderPerson getCustomer() {
		return null;
	}

	/** The driver the bill was given; null for none. An open bill has not departed. */
	@Override
	public OrderPerson getDriver() {
		String[] driver = bill.getDriver();
		// The pair is first name then last name, as assignDriver sets it.
		return driver == null ? null : new OrderPerson(driver[0], driver[1], false);
	}

	@Override
	public DateFormatter getDepartureTime() {
		return null;
	}

	/** The kitchen reports no progress of its work to the station. */
	@Override
	public Integer getProgress() {
		return null;
	}

	@Override
	public int getProgressLimit() {
		// The limit is the number of lines.
		return bill.getRowCount();
	}

	@Override
	public String tableName() {
		return getOrderNumber();
	}

	@Override
	public OrderItem[] items() {
		OrderItem[] items = new OrderItem[bill.getRowCount()];
		for (int i = 0; i < items.length; i++) {
			// Each item shows its quantity with up to three decimals and its amount with two.
			items[i] = new OrderItem(bill.getLine(i).getItemName(), bill.getLine(i).quantity.format("0.###"),
					bill.getLine(i).getAmount().format("0.00"));
		}
		return items;
	}

	@Override
	public String getUuid() {
		return bill.getUuid().toString();
	}

	@Override
	public String getNumber() {
		return getOrderNumber();
	}

	@Override
	public String getDescription() {
		return bill.getDescription();
	}

	@Override
	public ConfigScope getReceiptId() {
		return bill.getScope();
	}

	/** An open bill is held by this station only: nothing to lock. */
	@Override
	public void setLocked(boolean locked) {
	}
}
