package unnamed;

/** A receipt operation on a line failed; the code tells a fiscal printer error from others. */
public class ItemIndexException extends RuntimeException {

	private final ErrorCode errorCode;

	/**
	 * The code is stored as given; nothing here checks it for null.
	 */
	public ItemIndexException(String message, ErrorCode errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
