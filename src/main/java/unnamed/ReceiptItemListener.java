package unnamed;

/**
 * Adds the goods or phone chosen on a page of the paged panels to the receipt; a refused item is shown to the user.
 */
class ReceiptItemListener implements SelectionListener<Object> {

	private final MainAppFrame frame;
	private final ReceiptDataSource receipt;

	ReceiptItemListener(MainAppFrame frame, ReceiptDataSource receipt) {
		this.frame = frame;
		this.receipt = receipt;
	}

	@Override
	public void selected(Object item) {
		try {
			receipt.getReceipt().addItem(item);
		} catch (ReceiptException ex) {
			// The refusal is caught and shown with its message, so it never reaches whoever calls
			// selected.
			frame.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Blad"), ex.getMessage(), ex);
		}
	}
}
