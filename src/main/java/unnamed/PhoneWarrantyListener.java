package unnamed;

/**
 * Puts the phone chosen on the warranty phone page into the warranty card, together with the
 * customer chosen on the customer page.
 */
class PhoneWarrantyListener implements SelectionListener<Object> {

	private final WarrantyGenerator warranty;
	private final CustomerDataSource customers;

	PhoneWarrantyListener(MainAppFrame frame, WarrantyGenerator warranty, CustomerDataSource customers) {
		this.warranty = warranty;
		this.customers = customers;
	}

	@Override
	public void selected(Object phone) {
		warranty.setPhone(phone);
		// The customer is read when the phone is chosen, so the customer must be picked first.
		warranty.setCustomer(customers.getSelected());
	}
}
