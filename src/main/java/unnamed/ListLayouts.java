package unnamed;

/**
 * Names of the button layouts of the customer and goods lists. Implemented by the customers and
 * products areas.
 */
public interface ListLayouts {

	/**
	 * The button layout name of the customer list; the goods list has its own.
	 */
	String getCustomerLayout();

	String getGoodsLayout();
}
