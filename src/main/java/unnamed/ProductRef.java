package unnamed;

/**
 * The id of a row of the loyalty store that a rule or fleet code refers to (a rule, a product).
 */
public final class ProductRef {

	private final int id;

	public ProductRef(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Two refs are equal when their ids are, and a ref is never equal to null.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof ProductRef && ((ProductRef) other).id == id;
	}

	@Override
	public int hashCode() {
		// The id itself is the hash, consistent with equals.
		return id;
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}
