package unnamed;

/**
 * The safe buttons of the cashier's screen (the cash-safe operations).
 */
public enum SafeButton {
	/**
	 * Adding or reordering constants changes their ordinal() and values() positions.
	 */
	SafeBtn_Acceptation,
	SafeBtn_Close,
	SafeBtn_Inventory,
	SafeBtn_Open,
	SafeBtn_PayIn,
	SafeBtn_PayOut,
	SafeBtn_Release,
	SafeBtn_CheckOut,
	SafeBtn_OperationHistory
}
