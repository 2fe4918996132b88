package unnamed;

/**
 * A receipt made from a document's selected lines or from a saved receipt: saving it pays it,
 * and it tells whether any line of its source was taken onto it.
 */
interface ReceiptView {

	/**
	 * Saving pays the receipt; a failure comes as ReceiptException.
	 */
	void applySaveResult() throws ReceiptException;

	boolean hasItemsAdded();
}
