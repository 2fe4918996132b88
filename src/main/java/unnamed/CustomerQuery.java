/*
 * Holds a document's stored customer record with its price type and VAT mode as one lookup
 * request; all three are set once, at construction.
 */
package unnamed;

/**
 * Customer lookup by the customer data stored on a document.
 */
public class CustomerQuery {

	private final DataRecord customerData;
	private final int priceType;
	private final int vatMode;

	public CustomerQuery(DataRecord customerData, int priceType, int vatMode) {
		this.customerData = customerData;
		this.priceType = priceType;
		this.vatMode = vatMode;
	}

	public DataRecord getCustomerData() {
		return customerData;
	}

	public int getPriceType() {
		return priceType;
	}

	public int getVatMode() {
		return vatMode;
	}

	/**
	 * Same as the constructor; nothing is checked, so a null record is kept.
	 */
	public static CustomerQuery of(DataRecord customerData, int priceType, int vatMode) {
		return new CustomerQuery(customerData, priceType, vatMode);
	}
}
