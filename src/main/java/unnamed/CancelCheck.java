package unnamed;

/** Tells a waiting cashier dialog that it is no longer wanted. */
public interface CancelCheck {

	/**
	 * True once the waiting dialog should stop waiting.
	 */
	boolean isCancelled();
}
