package unnamed;

/**
 * What the shift service decided for an operator logging in, with the reason shown when the login
 * is refused.
 */
public class ShiftDecision {

	private final ShiftAction action;
	/**
	 * The reason shown when the action refuses the login.
	 */
	private final String message;

	public ShiftDecision(ShiftAction action, String message) {
		this.action = action;
		this.message = message;
	}

	public ShiftAction getAction() {
		return action;
	}

	public String getMessage() {
		return message;
	}
}
