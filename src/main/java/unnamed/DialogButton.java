package unnamed;

/** The button a cashier dialog of a fleet operation was closed with (Reverse: show the dialog again). */
public enum DialogButton {
	/**
	 * Reverse gives no answer: the same dialog is shown once more.
	 */
	Ok, Yes, Cancel, Reverse
}
