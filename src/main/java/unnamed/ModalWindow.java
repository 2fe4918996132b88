package unnamed;

/** The window a {@link PaymentController} shows for a request. */
interface ModalWindow {

	void setModal(boolean modal);

	/**
	 * Shows the window with the modality last given to setModal.
	 */
	void open();
}
