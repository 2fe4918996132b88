package unnamed;

/**
 * The payment that a {@link PaymentTask} shows its modal window for: the main window it belongs to,
 * and the window made from a request. Nothing in the code implements one yet.
 */
interface PaymentController {

	/**
	 * The frame the modal window belongs to.
	 */
	MainAppFrame getMainFrame();

	ModalWindow showDialog(TransactionRequest request, boolean p2, boolean p3);
}
