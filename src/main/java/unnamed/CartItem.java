package unnamed;

/**
 * A product line of a cart as the promotion rules and the product lookups see it: the product,
 * its code, the rule's line type, and the quantity, price and rule parameter when given.
 */
public class CartItem {

	private final ConfigScope ref;
	private final String code;
	/**
	 * Type, quantity and price may change after creation. Product, code and param stay fixed.
	 */
	private Integer type;
	private Amount quantity;
	private Amount price;
	private final Amount param;

	public CartItem(ConfigScope ref, String code, Integer type, Amount quantity, Amount price, Amount param) {
		this.ref = ref;
		this.code = code;
		this.type = type;
		this.quantity = quantity;
		this.price = price;
		this.param = param;
	}

	/**
	 * The product of the line.
	 */
	public ConfigScope getRef() {
		return ref;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Amount getQuantity() {
		return quantity;
	}

	public void setQuantity(Amount quantity) {
		this.quantity = quantity;
	}

	public Amount getPrice() {
		return price;
	}

	public void setPrice(Amount price) {
		this.price = price;
	}

	public Amount getParam() {
		return param;
	}

	/**
	 * Whether the other line is of the same product.
	 */
	public boolean sameProduct(CartItem other) {
		// A line without a product matches none, not even another without one. other must not be
		// null.
		return ref != null && ref.equals(other.ref);
	}

	/**
	 * Whether the other line has the same product code.
	 */
	public boolean sameCode(CartItem other) {
		// A line without a code matches none, as in sameProduct.
		return code != null && code.equals(other.code);
	}
}
