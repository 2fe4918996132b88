package unnamed;

/** The answer to a cashier dialog of a fleet operation: the button pressed and the value chosen or typed. */
public class CashierDialogResult {

	private final DialogButton button;
	private final String value;

	/**
	 * CashierConsole passes an empty string, never null, for a cancelled dialog.
	 */
	public CashierDialogResult(DialogButton button, String value) {
		this.button = button;
		this.value = value;
	}

	public DialogButton getButton() {
		return button;
	}

	/** The menu entry chosen or the text typed; empty when cancelled. */
	public String getValue() {
		return value;
	}

	// The names SimulatedFleetOperation calls the value by
	public String getText() {
		return getValue();
	}
}
