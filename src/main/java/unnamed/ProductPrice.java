package unnamed;

/**
 * A product for which the loyalty discount rules are looked up.
 */
public class ProductPrice {

	private final ProductRef product;

	/**
	 * The product is kept as given; null is not checked here.
	 */
	public ProductPrice(ProductRef product) {
		this.product = product;
	}

	public ProductRef getProduct() {
		return product;
	}
}
