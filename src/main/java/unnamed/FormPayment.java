package unnamed;

/**
 * A receipt's payment by one payment form (its definition: {@link PaymentForm}).
 */
public class FormPayment {

	private final PaymentForm definition;

	FormPayment(PaymentForm definition) {
		this.definition = definition;
	}

	public PaymentForm getDefinition() {
		return definition;
	}
}
