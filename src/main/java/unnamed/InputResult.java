package unnamed;

/**
 * The cashier's answer to a prompt: OK with the text typed (and the amount read from it) or CANCEL.
 */
public class InputResult {

	private final PaymentDialogs.ResultCode code;
	private final String text;
	private final Amount amount;

	/**
	 * Nothing checks that the amount matches the text; the caller passes both.
	 */
	public InputResult(PaymentDialogs.ResultCode code, String text, Amount amount) {
		this.code = code;
		this.text = text;
		this.amount = amount;
	}

	public PaymentDialogs.ResultCode getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public Amount getAmount() {
		return amount;
	}
}
