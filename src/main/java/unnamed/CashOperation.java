package unnamed;

/**
 * Cash operations of the cash drawer and the safe.
 */
public enum CashOperation {
	/**
	 * Adding or moving a constant changes the ordinals of those after it.
	 */
	PAY_IN,
	PAY_OUT,
	SAFE_ACCEPTATION,
	SAFE_CLOSE,
	SAFE_INVENTORY,
	SAFE_OPEN,
	SAFE_PAY_IN,
	SAFE_PAY_OUT,
	SAFE_RELEASE
}
