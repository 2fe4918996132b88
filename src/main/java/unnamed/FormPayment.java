package unnamed;

/**
 * A receipt's payment by one payment form (its definition: {@link PaymentForm}): the amount
 * entered, taken as paid once confirmed.
 */
public class FormPayment {

	private final PaymentForm definition;
	private Amount amount = Amounts.ZERO;
	/**
	 * Stays zero until confirm is called. A later setAmount leaves it as it was until the next
	 * confirm.
	 */
	private Amount confirmed = Amounts.ZERO;

	FormPayment(PaymentForm definition) {
		this.definition = definition;
	}

	public PaymentForm getDefinition() {
		return definition;
	}

	public Amount getAmount() {
		return amount;
	}

	public void setAmount(Amount amount) {
		this.amount = amount;
	}

	/** Takes the amount entered as paid. */
	public void confirm() {
		confirmed = amount;
	}

	Amount getConfirmed() {
		return confirmed;
	}
}
