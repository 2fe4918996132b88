package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * A receipt made from a saved warehouse document's lines (the document list's "Paragon" for an
 * issue WZ): the receipt editor ({@link FiscalReceipt}) takes every line of the stored document
 * with its quantity and gross retail price, the payment window takes the payments of its total,
 * and the receipt is paid, numbered, saved and printed by the sale engine ({@link ReceiptPaymentTask}).
 */
final class DocumentAsReceipt {

	/** The document type the receipt editor makes: a receipt. */
	private static final int RECEIPT = 10;

	/** The warehouse of the station's documents. */
	private static final int WAREHOUSE = 1;

	private DocumentAsReceipt() {
	}

	/**
	 * Makes and pays the receipt of the document's lines; the receipt's number, or null when the
	 * payment window was cancelled.
	 */
	static String make(MainAppFrame owner, ConfigScope documentId) throws Exception {
		PosDatabase database = AppFlags.getDatabase();
		// The station's database must also be a DocumentDao, or this cast throws
		// ClassCastException.
		DocumentDao storage = (DocumentDao) database;
		// A receipt of type RECEIPT in warehouse WAREHOUSE, built over the stored document as its
		// source.
		FiscalReceipt receipt = new FiscalReceipt(AppContext.getIdConverter().toScope(WAREHOUSE),
				(ProductLookup) database.getProducts(), () -> { }, storage, null, AppFlags.getLogger(), () -> { }, null,
				null, () -> { }, null, false, storage, () -> { }, database.customers()::find, null,
				ReceiptAsDocument.currentShift(), false, true, RECEIPT, database.getShopInfo(), false, null, null,
				new String[0], new StoredSourceDocument(storage.getDocument(documentId)), null);
		// the lines' gross values: the receipt's own header totals are not read back here
		Amount total = Amounts.ZERO;
		DataList lines = receipt.buildDocument().getList("DocItems");
		for (int i = 0; i < lines.size(); i++) {
			// Sums the lines' TotalBrutto: e.g. lines of 12.30 and 7.70 make 20.00 to pay.
			total = total.add(Amounts.of(((DataRecord) lines.get(i)).getDecimal("TotalBrutto")));
		}
		// The receipt factory must give a SaleReceipts; its payment forms and currencies fill the
		// payment window.
		SaleReceipts engine = (SaleReceipts) ReceiptFactory.getInstance();
		PaymentDialog payment = new PaymentDialog(owner, total, engine.paymentForms(), engine.currencies());
		payment.setVisible(true);
		// Null payments mean the window was cancelled; nothing is saved yet, so no receipt is left
		// behind.
		if (payment.getPayments() == null) {
			return null;
		}
		// Set before applySaveResult, which pays the receipt with these payments.
		receipt.paymentTask = new ReceiptPaymentTask(payment.getPayments());
		try {
			receipt.applySaveResult();
		} catch (ReceiptException e) {
			// the sale engine's refusal (an underpayment) as it says it, not as the editor wraps it
			throw e.getCause() instanceof ReceiptException ? (ReceiptException) e.getCause() : e;
		}
		// Read after the save, when the receipt has been numbered.
		return receipt.getDocumentNumber();
	}
}
