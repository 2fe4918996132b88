package unnamed;

/**
 * An operator session could not be opened or changed; {@link #isCancelled()} tells a login the
 * user cancelled from a real failure.
 */
public class SessionException extends Exception {

	/**
	 * True only for a login the user cancelled; false marks a real failure.
	 */
	private final boolean cancelled;

	public SessionException(String message, boolean cancelled) {
		super(message);
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
