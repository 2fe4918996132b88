package unnamed;

/**
 * The main window's side of a receipt whose payments are being changed, handed to the receipt
 * edit dialog when the program configuration asks for it ({@link ProgramConfig#useReceiptListener()}).
 * The documents area's edit dialog reports the receipt's changes to the window through it.
 */
public class ReceiptListener {

	/**
	 * Only held for the edit dialog; this class itself calls nothing on the frame.
	 */
	final MainAppFrame frame;

	public ReceiptListener(MainAppFrame frame) {
		this.frame = frame;
	}
}
