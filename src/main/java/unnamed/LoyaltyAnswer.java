package unnamed;

/** The online loyalty service's answer to a coupon: accepted with its value, or refused with a reason. */
public class LoyaltyAnswer {

	/**
	 * Fields are final: an answer never changes once it is built.
	 */
	private final boolean accepted;
	private final Amount value;
	private final String message;

	public LoyaltyAnswer(boolean accepted, Amount value, String message) {
		this.accepted = accepted;
		this.value = value;
		this.message = message;
	}

	public boolean isAccepted() {
		return accepted;
	}

	/** The coupon's value on the receipt. */
	public Amount getResponse() {
		return value;
	}

	public String getMessage() {
		return message;
	}
}
