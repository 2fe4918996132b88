package unnamed;

/**
 * Puts the phone chosen on the tariff phone page into the contract.
 */
class PhoneContractListener implements SelectionListener<Object> {

	private final ContractGenerator contract;

	PhoneContractListener(MainAppFrame frame, ContractGenerator contract) {
		this.contract = contract;
	}

	@Override
	public void selected(Object phone) {
		// Each choice replaces the contract's phone; the frame argument is not kept.
		contract.setPhone(phone);
	}
}
