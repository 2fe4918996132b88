package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * A receipt's lines saved as a warehouse document: the cashier's "save as document" buttons
 * make a document of their type in the document editor ({@link DeliveryDocumentEditor}) with the
 * receipt's products, quantities and prices (a VAT invoice's after the receipt's discounts) and its
 * customer, save it (numbered, its stock moved) and print it; the receipt itself is not paid.
 */
final class ReceiptAsDocument {

	/** The warehouse of the station's documents. */
	private static final int WAREHOUSE = 1;

	/**
	 * Static helpers only; never instantiated.
	 */
	private ReceiptAsDocument() {
	}

	/**
	 * The document type a button saves the receipt as; 0 when the operation saves none.
	 */
	static int documentType(ReceiptOperType operation) {
		switch (operation) {
			case RcptOperType_ReceiptDeliverySave:
				return 1001;
			case RcptOperType_PWSave:
				return 1002;
			case RcptOperType_ReceiptExternalReleaseSave:
				return 1008;
			case RcptOperType_StandardExternalReleaseSave:
				return 33;
			case RcptOperType_ReceiptRozchodWewnetrznySave:
				return 1015;
			case RcptOperType_InvoiceVATSave:
				return InvoicePrintout.VAT_INVOICE;
			// Every other operation, including any added later, saves no document.
			default:
				return 0;
		}
	}

	/**
	 * The operator and shift logged in now, as the document editor records them.
	 */
	static FiscalSource currentShift() throws NotFoundException {
		// The session is read once and its values captured, so the source below keeps them even if
		// the session changes later.
		Session session = AppFlags.getSession();
		final ConfigScope operatorId = session.getCashier().getId();
		final String operatorName = session.getCashier().getName();
		final ConfigScope shiftId = session.getShiftId();
		return new FiscalSource() {
			@Override
			public ConfigScope getPrintFormat() {
				// The operator's id goes out through getPrintFormat and the shift's through
				// getSubtitleFormat; neither carries a format here.
				return operatorId;
			}

			@Override
			public String getTitle() {
				return operatorName;
			}

			@Override
			public ConfigScope getSubtitleFormat() {
				return shiftId;
			}
		};
	}

	/**
	 * Saves the receipt's lines as a document of the type and prints it; the saved document's
	 * number.
	 */
	static String save(SaleReceipt receipt, int documentType) throws Exception {
		DeliveryDocumentEditor editor = editor(receipt, documentType);
		// Saved before printing so the printout carries the number the save assigns.
		editor.save();
		editor.print(new DocumentPrintSource(documentType), null);
		return editor.getDocumentNumber();
	}

	/** A new document of the type in the document editor, in the current shift's name. */
	static DeliveryDocumentEditor editor(int documentType) throws Exception {
		PosDatabase database = AppFlags.getDatabase();
		// The database object also serves as the editor's document store; the cast fails if it is
		// not a DocumentDao.
		DocumentDao storage = (DocumentDao) database;
		// The warehouse constant is converted to the scope type the editor expects.
		return new DeliveryDocumentEditor(AppContext.getIdConverter().toScope(WAREHOUSE),
				(ProductLookup) database.getProducts(), () -> { }, storage, null, AppFlags.getLogger(), () -> { }, null,
				null, () -> { }, null, false, storage, () -> { }, database.customers()::find, null, currentShift(), null, false, true, true, documentType,
				database.getShopInfo(), null, new String[0], false, null,
				AppFlags.isDocumentLotsEnabled(), true, null, false);
	}

	/** A document of the type in the document editor with the receipt's lines and its card's customer, not saved. */
	static DeliveryDocumentEditor editor(SaleReceipt receipt, int documentType) throws Exception {
		DocumentDao storage = (DocumentDao) AppFlags.getDatabase();
		DeliveryDocumentEditor editor = editor(documentType);
		// Without a card customer the document's customer is left unset here.
		if (receipt.getCardCustomer() != null) {
			editor.setCustomer(receipt.getCardCustomer());
		}
		// Lines are added in the receipt's row order, so document item i matches basket line i;
		// the setDocumentType call below relies on that.
		for (int i = 0; i < receipt.getRowCount(); i++) {
			SaleLine sold = receipt.getLine(i);
			BasketLine line = editor.getBasketLines().newLine();
			line.setProduct(new DeliveryProduct(sold.product, storage));
			line.setQuantity(sold.getQuantity());
			// A VAT invoice takes the line's amount per unit, so the receipt's discounts are
			// included. For example, an amount of 18.00 for a quantity of 4 gives a price of 4.50.
			// Other document types take the line's price.
			line.setPrice(documentType == InvoicePrintout.VAT_INVOICE ? sold.getAmount().divide(sold.getQuantity(), 2) : sold.getPrice());
			// Recalculated only after both quantity and price are set, so the totals use the final
			// values.
			line.recalculate(true);
			// the line marked with the document's type, as a saved document's lines are read back
			editor.document.getItem(i).setDocumentType(documentType);
		}
		return editor;
	}
}
