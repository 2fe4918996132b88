package unnamed;

import java.util.UUID;

import javax.swing.table.TableModel;

/**
 * Sale receipt.
 */
public interface Receipt {

	ConfigScope getScope();

	UUID getUuid();

	String getNumberText();

	ReceiptHeader getHeader();

	void setHeader(ReceiptHeader header);

	/** The text printed below the receipt's lines. */
	String getFooter();

	void setFooter(String footer);

	ReceiptCustomer getCustomer();

	/** The receipt's lines, one a row. */
	TableModel getLines();

	ReceiptExtension getExtension(ExtensionType type);

	InvoiceRef getInvoice();

	PaymentLine[] getPaymentLines();

	String getFuelCode();

	/** Lock held on the receipt; empty when it holds none. */
	String getLockInfo();

	void setTableNumber(int tableNumber);

	void setTakeaway(boolean takeaway);

	void setDelivery(boolean delivery);

	/** The receipt as the record the database stores. */
	DataRecord toRecord() throws DataException;

	/** Takes the receipt as stored (its ids and numbers) after a save. */
	void update(DataRecord stored) throws DataException;

	/** The operator the receipt is sold by when another than the session's cashier; null for none. */
	default UserSession getOperator() {
		// Receipts that do not override this always sell as the session's cashier.
		return null;
	}

	/** Sets the receipt's operator (null: the session's cashier again). */
	default void setOperator(UserSession operator) {
		// Receipts that cannot carry an operator reject every call, null included; a receipt that
		// supports one must override this.
		throw new UnsupportedOperationException("Paragon bez operatora");
	}
}
