/*
 * Routes invoice and sale-document building, correction printing and the database lookup through
 * one registered Builder held in a static field. Record-based documents are built here directly.
 * register must run before any delegating method; until then the field is null and those calls
 * throw NullPointerException. createReceipt, createPaymentForm, createReturn, createRefund and
 * createPayIn never touch the builder, so they also work before registration.
 */
package unnamed;

/**
 * Builds invoices and sale documents over the database and prints corrections. The documents area
 * registers the {@link Builder} that does the work.
 */
public final class DocumentFactory {

	/** The documents area's side of the factory. */
	public interface Builder {

		/**
		 * Builds an invoice from only the comment texts and the comment-required flag; the
		 * overload below adds the receipt source, customer, numbers, operator, dates and shop.
		 */
		InvoiceDocument createInvoiceDocument(String[] comments, boolean commentRequired);

		InvoiceDocument createInvoiceDocument(ReceiptSource source, Customer customer, String posNumber,
				UserSession operator, String number, DateFormatter issueDate, ShopInfo shop, DateFormatter paymentDate,
				String[] comments, boolean commentRequired);

		SaleDocument createSaleDocument(Receipt receipt, CopyOption copy, boolean b1, boolean b2, boolean b3,
				boolean b4, boolean b5, boolean b6, ReceiptCallbacks callbacks, boolean b7, boolean b8, boolean b9,
				Amount price1, Amount price2, boolean b10, SummaryOption summary, boolean b11, boolean b12,
				boolean b13, boolean b14, boolean b15, boolean b16, boolean b17, LotNumberSearchMode lotNumberSearch, int decimalPlaces);

		void printReceiptCorrection(ReceiptCorrection correction, Customer customer, DocumentList documents)
				throws PrintException, ParameterWriteException;

		void printInvoiceCorrection(InvoiceCorrection correction, DocumentList documents)
				throws PrintException, ParameterWriteException;

		/** The database the documents are read from and saved to. */
		pl.com.galnolix.pcpos7.application.main.PosDatabase getDatabase();
	}

	/**
	 * Set only by register, and each later call replaces the earlier builder.
	 */
	private static Builder builder;

	private DocumentFactory() {
	}

	/**
	 * A null argument is stored as given, and the delegating methods then throw
	 * NullPointerException.
	 */
	public static void register(Builder documentBuilder) {
		builder = documentBuilder;
	}

	public static InvoiceDocument createInvoiceDocument(String[] comments, boolean commentRequired) {
		return builder.createInvoiceDocument(comments, commentRequired);
	}

	public static InvoiceDocument createInvoiceDocument(ReceiptSource source, Customer customer, String posNumber,
			UserSession operator, String number, DateFormatter issueDate, ShopInfo shop, DateFormatter paymentDate,
			String[] comments, boolean commentRequired) {
		return builder.createInvoiceDocument(source, customer, posNumber, operator, number, issueDate, shop,
				paymentDate, comments, commentRequired);
	}

	public static SaleDocument createSaleDocument(Receipt receipt, CopyOption copy, boolean b1, boolean b2, boolean b3,
			boolean b4, boolean b5, boolean b6, ReceiptCallbacks callbacks, boolean b7, boolean b8, boolean b9,
			Amount price1, Amount price2, boolean b10, SummaryOption summary, boolean b11, boolean b12,
			boolean b13, boolean b14, boolean b15, boolean b16, boolean b17, LotNumberSearchMode lotNumberSearch, int decimalPlaces) {
		// Passes all twenty-five arguments through unchanged and in the same order.
		return builder.createSaleDocument(receipt, copy, b1, b2, b3, b4, b5, b6, callbacks, b7, b8, b9, price1, price2,
				b10, summary, b11, b12, b13, b14, b15, b16, b17, lotNumberSearch, decimalPlaces);
	}

	/**
	 * The receipt as read from the database (header, Items, Payments, Vat).
	 */
	public static StoredReceipt createReceipt(DataRecord record) throws DataException, ReceiptFormatException, VatLineException {
		// Any checked exception from the StoredReceipt constructor reaches the caller unchanged.
		return new StoredReceipt(record);
	}

	/**
	 * The payment form of the record; refuses an empty record (an unknown form).
	 */
	public static PaymentForm createPaymentForm(DataRecord record) {
		// Only null is refused, and with an unchecked IllegalArgumentException; any non-null
		// record is wrapped as it is, with no check of its fields here.
		if (record == null) {
			throw new IllegalArgumentException("Nieznana forma płatności");
		}
		return new PaymentFormRecord(record);
	}

	public static ReturnDocument createReturn(DataRecord record) throws DataException, ReceiptFormatException {
		// Unlike createPaymentForm, a null record here raises the checked ReceiptFormatException,
		// so callers must handle a missing return.
		if (record == null) {
			throw new ReceiptFormatException("Brak zwrotu");
		}
		return new ReturnDocument(record);
	}

	public static RefundDocument createRefund(ConfigScope id, DataRecord record, ReturnDocument returnDocument, ReceiptPart customerPart) {
		// The record, the return and the customer part go to RefundDocument as given, without
		// checks.
		return new RefundDocument(record, returnDocument, customerPart);
	}

	/**
	 * The pay-in of a receipt as read (sub-record PayIn).
	 *
	 * @throws ReceiptStateException the receipt has no pay-in
	 */
	public static PayInDocument createPayIn(DataRecord receipt) throws DataException, ReceiptFormatException, VatLineException, ReceiptStateException {
		// The null test comes first, so hasValue is never called on null. A receipt that has no
		// PayIn value gives ReceiptStateException, which callers must handle.
		if (receipt == null || !receipt.hasValue("PayIn")) {
			throw new ReceiptStateException("Dokument nie ma wpłaty");
		}
		// Only the PayIn sub-record is passed on; the rest of the receipt record plays no part in
		// the result.
		return PayInOutFactory.create(receipt.getRecord("PayIn"));
	}

	public static void printReceiptCorrection(ReceiptCorrection correction, Customer customer, DocumentList documents)
			throws PrintException, ParameterWriteException {
		// Print failures from the builder reach the caller unchanged, as PrintException or
		// ParameterWriteException.
		builder.printReceiptCorrection(correction, customer, documents);
	}

	public static void printInvoiceCorrection(InvoiceCorrection correction, DocumentList documents)
			throws PrintException, ParameterWriteException {
		builder.printInvoiceCorrection(correction, documents);
	}

	/**
	 * Returns the registered builder's database, so this call also needs register to have run
	 * first.
	 */
	public static pl.com.galnolix.pcpos7.application.main.PosDatabase getDatabase() {
		return builder.getDatabase();
	}
}
