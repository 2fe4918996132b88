package unnamed;

/**
 * Puts the customer chosen on the customer page into the contract.
 */
class CustomerContractListener implements SelectionListener<Customer> {

	private final ContractGenerator contract;

	CustomerContractListener(MainAppFrame frame, ContractGenerator contract) {
		this.contract = contract;
	}

	@Override
	public void selected(Customer customer) {
		// Called for each choice on the customer page; the contract gets the customer as chosen.
		contract.setCustomer(customer);
	}
}
