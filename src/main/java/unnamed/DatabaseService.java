package unnamed;

/**
 * Product queries: by code and the current product data.
 */
public interface DatabaseService {

	/**
	 * Returns an array because one code can match several products.
	 */
	ConfigScope[] findByCode(String code);

	ProductInfo getProductInfo(ConfigScope product);

	/** Current data of one product. */
	interface ProductInfo {

		Amount getPrice();
	}
}
