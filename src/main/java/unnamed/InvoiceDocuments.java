package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.InvoiceSettings;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The documents area's side of {@link DocumentFactory}: the invoices to receipts
 * ({@link ReceiptInvoice}), the copies of stored receipts ({@link ReceiptDraft}) and the printout
 * of a refund; the invoice for several receipts, issued at once (no batch window is left to run);
 * and the invoice settings of section [Invoice] of the settings file
 * (SendToServer, CorrectionInvoice, LimitExceeded; all off by default).
 */
public class InvoiceDocuments implements DocumentFactory.Builder, InvoiceBatchFactory.Builder, InvoiceSettings {

	private final ConnectionControl settings;
	private final PosDatabase database;

	public InvoiceDocuments(ConnectionControl settings, PosDatabase database) {
		this.settings = settings;
		this.database = database;
	}

	@Override
	public InvoiceDocument createInvoiceDocument(String[] comments, boolean commentRequired) {
		// the plain invoice window offers no comment
		return new ReceiptInvoice();
	}

	@Override
	public InvoiceDocument createInvoiceDocument(ReceiptSource source, Customer customer, String posNumber,
			UserSession operator, String number, DateFormatter issueDate, ShopInfo shop, DateFormatter paymentDate,
			String[] comments, boolean commentRequired) {
		// Every receipt of the source must be a StoredReceipt, or the cast throws
		// ClassCastException.
		List<StoredReceipt> receipts = new ArrayList<StoredReceipt>();
		for (SaleDocument receipt : source.getReceipts()) {
			receipts.add((StoredReceipt) receipt);
		}
		return new ReceiptInvoice(source, receipts, customer, number, issueDate);
	}

	@Override
	public SaleDocument createSaleDocument(Receipt receipt, CopyOption copy, boolean b1, boolean b2, boolean b3,
			boolean b4, boolean b5, boolean b6, ReceiptCallbacks callbacks, boolean b7, boolean b8, boolean b9,
			Amount price1, Amount price2, boolean b10, SummaryOption summary, boolean b11, boolean b12,
			boolean b13, boolean b14, boolean b15, boolean b16, boolean b17, LotNumberSearchMode lotNumberSearch, int decimalPlaces) {
		try {
			// Data and format errors are rethrown unchecked, keeping the message and cause.
			return new ReceiptDraft(receipt);
		} catch (DataException | ReceiptFormatException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Prints the refund on the receipt printer: its number, the receipt it corrects, the buyer
	 * (when the receipt had one), the lines returned and the total.
	 */
	@Override
	public void printReceiptCorrection(ReceiptCorrection correction, Customer customer, DocumentList documents)
			throws PrintException {
		// The correction must be a RefundDocument.
		DataRecord refund = ((RefundDocument) correction).toRecord();
		List<String> text = new ArrayList<String>();
		text.add("ZWROT DO PARAGONU nr " + refund.getString("DocNr"));
		// The receipt line is printed only when the refund records its base receipt. A failure
		// reading that receipt stops the printout.
		if (refund.hasValue("BaseReceiptId")) {
			try {
				text.add("Paragon: " + database.getDocuments().readReceipt(refund.getScope("BaseReceiptId"), false).getNumberText());
			} catch (ParameterWriteException e) {
				throw new PrintException(e.getMessage(), e);
			}
		}
		// A refund without a buyer prints no buyer line.
		if (customer != null) {
			text.add("Nabywca: " + customer.getName() + ", NIP " + customer.getNip());
		}
		DataList items = refund.getList("Items");
		for (int i = 0; i < items.size(); i++) {
			DataRecord item = (DataRecord) items.get(i);
			text.add(item.getString("Name") + " " + Amounts.of(item.getDecimal("Quantity")).format("0.###") + " x "
					+ Amounts.of(item.getDecimal("Price")).format("0.00") + " = " + Amounts.of(item.getDecimal("TotalBrutto")).format("0.00"));
		}
		text.add("RAZEM ZWROT PLN " + Amounts.of(refund.getDecimal("TotalBrutto")).format("0.00"));
		if (refund.hasText("Comment")) {
			text.add(refund.getString("Comment"));
		}
		// The whole text is sent in one call, after every line has been built.
		pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinter().printText(text.toArray(new String[0]));
	}

	@Override
	public void printInvoiceCorrection(InvoiceCorrection correction, DocumentList documents) throws PrintException {
		// Printing a correction invoice is always refused.
		throw new PrintException("Brak wydruku faktury korygującej", null);
	}

	/**
	 * Issues the invoice for the receipts of the numbers and the buyer of the NIP (saved and
	 * printed); a refusal is shown to the operator. Nothing is left to run: null.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public InvoiceBatch create(MainAppFrame owner, Object config, ActivityLogger logger, Object receiptNumbers,
			Object customerData, Object invoiceOptions) {
		// invoiceOptions must be the InvoiceDocument, receiptNumbers a List of String and
		// customerData the NIP as a String. Only DocumentException is caught, so a wrong type
		// escapes as ClassCastException. The numbers are joined with spaces: ["12", "15"] gives
		// "12 15".
		try {
			((InvoiceDocument) invoiceOptions).issue(String.join(" ", (List<String>) receiptNumbers), (String) customerData, false,
					AppContext.getInstance().getSession());
			// This runs only when issue returned without an exception. The tax card is never
			// required here, and the invoice is issued in the current session.
			owner.showInfo(MessagesBundle.getInstance().getString("TMainAppFrame.Faktura_do_paragonu"),
					MessagesBundle.getInstance().getString("TInvoiceVATDocumentPrintData.Faktura_nr")
							+ ((InvoiceDocument) invoiceOptions).getDocNumber());
		} catch (DocumentException e) {
			owner.showError(MessagesBundle.getInstance().getString("TMainAppFrame.Faktura_do_paragonu"), e.getMessage());
		}
		// Always null, so the caller has no batch window to show.
		return null;
	}

	@Override
	public PosDatabase getDatabase() {
		return database;
	}

	@Override
	public boolean isSendToServer() {
		// A missing key reads as false, as do the two keys below.
		return settings.getBoolean("Invoice", "SendToServer", false);
	}

	@Override
	public boolean isCorrectionInvoice() {
		return settings.getBoolean("Invoice", "CorrectionInvoice", false);
	}

	@Override
	public boolean isLimitExceeded() {
		return settings.getBoolean("Invoice", "LimitExceeded", false);
	}
}
