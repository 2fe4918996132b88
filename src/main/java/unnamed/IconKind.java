package unnamed;

/**
 * The badges of an order's tile: taken on a phone, a delivery, a customer's data.
 */
public enum IconKind {
	/**
	 * The constants keep their si prefix, so valueOf lookups must use these exact names.
	 */
	siAndroBiller,
	siDelivery,
	siCustomer
}
