package unnamed;

/**
 * Builds invoices and sale documents over the database and prints corrections. The documents area
 * registers the {@link Builder} that does the work.
 */
public final class DocumentFactory {

	/** The documents area's side of the factory. */
	public interface Builder {

		InvoiceDocument createInvoiceDocument(String[] comments, boolean commentRequired);

		InvoiceDocument createInvoiceDocument(ReceiptSource source, Customer customer, String posNumber,
				UserSession operator, String number, DateFormatter issueDate, ShopInfo shop, DateFormatter paymentDate,
				String[] comments, boolean commentRequired);

		SaleDocument createSaleDocument(Receipt receipt, CopyOption copy, boolean b1, boolean b2, boolean b3,
				boolean b4, boolean b5, boolean b6, ReceiptCallbacks callbacks, boolean b7, boolean b8, boolean b9,
				Amount price1, Amount price2, boolean b10, SummaryOption summary, boolean b11, boolean b12,
				boolean b13, boolean b14, boolean b15, boolean b16, boolean b17, LotNumberSearchMode lotNumberSearch, int decimalPlaces);

		SaleDocument createReceipt(DataRecord record);

		void printReceiptCorrection(ReceiptCorrection correction, Customer customer, DocumentList documents)
				throws PrintException, ParameterWriteException;

		void printInvoiceCorrection(InvoiceCorrection correction, DocumentList documents)
				throws PrintException, ParameterWriteException;

		/** The database the documents are read from and saved to. */
		pl.com.galnolix.pcpos7.application.main.PosDatabase getDatabase();
	}

	private static Builder builder;

	private DocumentFactory() {
	}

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
		return builder.createSaleDocument(receipt, copy, b1, b2, b3, b4, b5, b6, callbacks, b7, b8, b9, price1, price2,
				b10, summary, b11, b12, b13, b14, b15, b16, b17, lotNumberSearch, decimalPlaces);
	}

	public static SaleDocument createReceipt(DataRecord record) {
		return builder.createReceipt(record);
	}

	public static void printReceiptCorrection(ReceiptCorrection correction, Customer customer, DocumentList documents)
			throws PrintException, ParameterWriteException {
		builder.printReceiptCorrection(correction, customer, documents);
	}

	public static void printInvoiceCorrection(InvoiceCorrection correction, DocumentList documents)
			throws PrintException, ParameterWriteException {
		builder.printInvoiceCorrection(correction, documents);
	}

	public static pl.com.galnolix.pcpos7.application.main.PosDatabase getDatabase() {
		return builder.getDatabase();
	}
}
