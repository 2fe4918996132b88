package unnamed;

import java.util.List;
import java.util.function.Consumer;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The invoices to receipts, the refunds to receipts, the refund invoices or the receipts of the
 * document gateway in the list window (Kontrola › Lista faktur do paragonu, Lista zwrotów do
 * paragonów and the cashier's list and reprint buttons): number, date, total and state of each,
 * read-only, with a button that prints the selected document again.
 */
public class ReceiptDocumentTable implements RecordTable {

	/** Which list of the gateway the table shows. */
	enum Kind {
		INVOICES("Lista faktur do paragonu"),
		REFUNDS("Lista zwrot\u00f3w do paragon\u00f3w"),
		REFUND_INVOICES("Lista faktur do zwrot\u00f3w"),
		RECEIPTS("Lista paragon\u00f3w");

		private final String title;

		Kind(String title) {
			this.title = title;
		}
	}

	private final Kind kind;

	ReceiptDocumentTable(Kind kind) {
		this.kind = kind;
	}

	/**
	 * Opens the list in the window with "Ponowny wydruk" of the selected document: an invoice asks
	 * whether to print a duplicate, a refund prints its correction, a refund invoice its corrective
	 * invoice, a receipt its copy.
	 */
	static void open(MainAppFrame frame, Kind kind) {
		open(frame, kind, false);
	}

	/** The same, with last the last document (the newest) selected. */
	static void open(MainAppFrame frame, Kind kind, boolean last) {
		RecordListWindow window = new RecordListWindow(frame, new ReceiptDocumentTable(kind), true);
		// The reprint follows the kind: invoices use reprintReceipt, refunds their correction,
		// receipts reprintDocument with 1, and any other kind the corrective invoice.
		Consumer<ConfigScope> reprint = kind == Kind.INVOICES ? frame::reprintReceipt
				: kind == Kind.REFUNDS ? frame::reprintCorrectionReceipt
				: kind == Kind.RECEIPTS ? id -> frame.reprintDocument(id, 1) : frame::reprintCorrectionInvoice;
		window.addRowButton("Ponowny wydruk",
				row -> reprint.accept(AppContext.getIdConverter().toScope(row.getInteger("PosId"), row.getInteger("ReceiptId"))));
		if (last) {
			window.selectLast();
		}
		frame.showWindow(window, false);
	}

	@Override
	public String getTitle() {
		return kind.title;
	}

	@Override
	public String[] getColumns() {
		return new String[] { "DocNr", "OperationDate", "TotalBrutto", "IsActive" };
	}

	@Override
	public List<DataRecord> readRows() throws Exception {
		DocumentGateway documents = (DocumentGateway) AppFlags.getDatabase().getDocuments();
		// Each kind reads its own unfiltered list. REFUND_INVOICES is the fallback branch here and
		// in open, so a new kind shows refund invoices until it is added to both.
		RecordCursor cursor = kind == Kind.INVOICES ? documents.listInvoices(null, null)
				: kind == Kind.REFUNDS ? documents.listRefunds(null, null)
				: kind == Kind.RECEIPTS ? documents.listReceipts(null, null, null) : documents.listRefundInvoices(null, null);
		return ListScreenModel.rows(cursor);
	}

	@Override
	public boolean isEditable() {
		// Read-only: saveRow and deleteRow throw, because documents are issued only by the sale.
		return false;
	}

	@Override
	public void saveRow(DataRecord row) {
		throw new UnsupportedOperationException("Dokumenty wystawia sprzeda\u017c");
	}

	@Override
	public void deleteRow(DataRecord row) {
		throw new UnsupportedOperationException("Dokumenty wystawia sprzeda\u017c");
	}
}
