package unnamed;

/** Why a receipt operation failed. */
public enum ErrorCode {
	/**
	 * This is the enum's only value, so every ErrorCode in use is this one.
	 */
	FISCAL_PRINT_ERROR
}
