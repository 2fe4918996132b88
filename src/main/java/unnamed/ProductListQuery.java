package unnamed;

/**
 * The query of a carrier product's add-ons: the product and the countries it goes between.
 */
public class ProductListQuery {

	private final int productId;
	private final int senderCountryId;
	private final int receiverCountryId;

	public ProductListQuery(int productId, int senderCountryId, int receiverCountryId) {
		this.productId = productId;
		this.senderCountryId = senderCountryId;
		this.receiverCountryId = receiverCountryId;
	}

	public String toQueryString() {
		// Example: (5, 1, 2) gives "?productId=5&senderCountryId=1&receiverCountryId=2". Int
		// values need no URL encoding.
		return "?productId=" + productId + "&senderCountryId=" + senderCountryId + "&receiverCountryId=" + receiverCountryId;
	}
}
