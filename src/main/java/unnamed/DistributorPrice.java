package unnamed;

/**
 * Price of one product on the dispensers, by the product code the dispensers know it by.
 */
public class DistributorPrice {

	/**
	 * The code is fixed for the object's life; only the price can be replaced.
	 */
	private final String productCode;
	private Amount price;

	public DistributorPrice(String productCode, Amount price) {
		this.productCode = productCode;
		this.price = price;
	}

	public String getProductCode() {
		return productCode;
	}

	public Amount getPrice() {
		return price;
	}

	public void setPrice(Amount price) {
		this.price = price;
	}
}
