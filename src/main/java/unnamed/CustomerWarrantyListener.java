package unnamed;

/**
 * Puts the customer chosen on the customer page into the warranty card.
 */
class CustomerWarrantyListener implements SelectionListener<Customer> {

	private final WarrantyGenerator warranty;

	/**
	 * The frame is not kept; only the warranty generator is used.
	 */
	CustomerWarrantyListener(MainAppFrame frame, WarrantyGenerator warranty) {
		this.warranty = warranty;
	}

	@Override
	public void selected(Customer customer) {
		warranty.setCustomer(customer);
	}
}
