package unnamed;

/**
 * The value a set item handler gives a sale line: quantity, kind and value.
 */
public interface ItemValue {

	/** The quantity the value is for. */
	Amount getQuantity();

	/** What the value is. */
	ValueKind getKind();

	/**
	 * The value for getQuantity's quantity, of getKind's kind.
	 */
	Amount getValue();
}
