package unnamed;

/**
 * The payment request of a pay-at-pump receipt as the payment API takes it: the amount to pay
 * and its one line (the fuel: name, quantity, unit, unit price, value before discounts, the
 * discount and the discount code the customer came with), under the names the API client reads
 * them by.
 */
public class DocumentEntry {

	/**
	 * The total is read from the receipt on each call; the line is fixed at construction.
	 */
	private final SaleReceipt receipt;
	private final SaleLine line;
	private final String discountCode;

	public DocumentEntry(SaleReceipt receipt, String discountCode) {
		this.receipt = receipt;
		// Only the receipt's first line is used, taken once when the entry is built.
		this.line = receipt.getLine(0);
		this.discountCode = discountCode;
	}

	/** The amount to pay. */
	public Amount getHeader() {
		return receipt.getTotal();
	}

	/** The line's name. */
	public String getTitle() {
		return line.getName();
	}

	/** The line's quantity. */
	public Amount getAddress() {
		return line.getQuantity();
	}

	/** The line's unit. */
	public String getTaxId() {
		// A line with no unit gives an empty string, never null.
		return line.getUnit() == null ? "" : line.getUnit().getName();
	}

	/** The line's unit price. */
	public Amount getContact() {
		return line.getPrice();
	}

	/** The line's value before discounts. */
	public Amount getAccount() {
		return line.getValue();
	}

	/** The line's discount. */
	public Amount getMetadata() {
		return line.getDiscount();
	}

	/** The discount code the customer came with (null: none). */
	public String getStatus() {
		return discountCode;
	}
}
