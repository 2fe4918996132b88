package unnamed;

/**
 * Receipt made from a customer order or a courier shipment.
 */
public interface OrderReceipt extends ReceiptModel {

	void setOrderNumber(String number);

	void setCustomerId(ConfigScope customerId);

	void setCashOnly(boolean cashOnly);

	void setFlagged(boolean flagged);

	void setExtraData(DataStruct extraData);

	void setShipment(Shipment shipment);

	/**
	 * Fills the receipt from a courier shipment and reports progress to the monitor. A failure
	 * comes back as a DocumentException.
	 */
	void importShipment(Shipment shipment, ProgressMonitor2 monitor) throws DocumentException;

	/** Payment made with the order; null when the order was not paid in advance. */
	PaymentState getPaymentState();

	void setPrimaryMode(boolean on);

	void setSecondaryMode(boolean on);

	void setTertiaryMode(boolean on);

	void cancel() throws DocumentException;

	/**
	 * The reason goes with the save flag. Both are passed on as given.
	 */
	void close(boolean save, String reason) throws DocumentException;

	void dispose() throws DocumentException;

	/** Advance payment of the order. */
	interface PaymentState {

		void setPaid(boolean paid);

		void setClosed(boolean closed);

		void setListener(ReceiptCompletion listener);
	}
}
