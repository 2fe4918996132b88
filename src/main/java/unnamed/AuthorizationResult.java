package unnamed;

/**
 * A customer card's authorization: its customer, or the message of its refusal.
 */
public class AuthorizationResult {

	private final Customer contractor;
	private final String errorMessage;

	AuthorizationResult(Customer contractor, String errorMessage) {
		this.contractor = contractor;
		this.errorMessage = errorMessage;
	}

	public boolean isSuccess() {
		// Success rests on the customer alone; a result with a customer counts as success even if
		// it also carries a message.
		return contractor != null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Customer getContractor() {
		return contractor;
	}
}
