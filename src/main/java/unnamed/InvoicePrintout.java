package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The printout of an invoice to receipts: the receipts' lines with their quantities and prices
 * and the buyer (also the tax payer) made into a VAT invoice (document type 31) in the document
 * editor, not saved (the receipts are the sale), and printed on the form printer from
 * {@link VatInvoicePrintData} with the invoice's number, its receipts' numbers and, for a
 * duplicate, the mark "DUPLIKAT"; its text form ({@link VatInvoice}) is printed on the receipt printer.
 */
final class InvoicePrintout {

	/** The document editor's type of a VAT invoice. */
	static final int VAT_INVOICE = 31;

	private InvoicePrintout() {
	}

	/**
	 * @param orderData the packaging turnover the invoice settles (OONumber, OOTotalBrutto,
	 *        OOTotalToPay); null when it settles none
	 */
	static void print(List<StoredReceipt> receipts, Customer buyer, String number, DateFormatter date, boolean duplicate,
			DataRecord orderData) throws Exception {
		// The lines go through the editor so each one is recalculated as a document line; nothing
		// here saves the document.
		DeliveryDocumentEditor editor = ReceiptAsDocument.editor(VAT_INVOICE);
		editor.setCustomer(buyer);
		editor.setTaxPayer(buyer);
		editor.setIssueDate(date);
		editor.setDocumentNumber(number);
		DocumentDao storage = (DocumentDao) AppFlags.getDatabase();
		ProductLookup products = (ProductLookup) AppFlags.getDatabase().getProducts();
		for (StoredReceipt receipt : receipts) {
			for (DataRecord item : receipt.rows("Items")) {
				BasketLine line = editor.getBasketLines().newLine();
				// The product is read again by its id, but quantity and price come from the
				// receipt row, so the receipt's prices are kept.
				line.setProduct(new DeliveryProduct(products.getSingleProductRecord(item.getScope("ProductId")), storage));
				line.setQuantity(Amounts.of(item.getDecimal("Quantity")));
				line.setPrice(Amounts.of(item.getDecimal("Price")));
				line.recalculate(true);
			}
		}
		// At least one receipt is needed: with an empty list, get(0) below throws
		// IndexOutOfBoundsException.
		DeliveryDocument document = editor.document;
		// the receipt the invoice is for (the first of them)
		document.setDisplayFormat(receipts.get(0).getScope());
		if (document.getAttachedMeta() == null) {
			document.setAttachment(new AttachedMeta());
		}
		// paid as the receipts were
		PaymentPlan payments = new PaymentPlan();
		// The amount due is the sum of the receipts' totals. Each receipt payment becomes its own
		// plan item, so two receipts paid by card give two card items.
		payments.due = Amounts.ZERO;
		for (StoredReceipt receipt : receipts) {
			payments.due = payments.due.add(receipt.getTotal());
			for (PaymentLine payment : receipt.getPaymentLines()) {
				payments.add(new PaymentPlanItem(payment.getPaymentForm(), payment.getPaymentForm().getName(), payment.getValue()));
			}
		}
		document.setPaymentDetails(payments);
		ArrayList<InvoiceLine> lines = new ArrayList<InvoiceLine>();
		ArrayList<DeliveryItem> items = new ArrayList<DeliveryItem>();
		// Only printable lines are taken, in the document's sorted order, and lines and items stay
		// index-aligned.
		for (int i = 0; i < document.getItemCount(); i++) {
			DeliveryItem item = document.getItem(document.getSortedIndex(i));
			if (item.isPrintable()) {
				lines.add(new InvoiceLine(item));
				items.add(item);
			}
		}
		StringBuilder receiptNumbers = new StringBuilder();
		for (StoredReceipt receipt : receipts) {
			// For two receipts this gives "Paragony: 12, 13".
			receiptNumbers.append(receiptNumbers.length() == 0 ? "Paragony: " : ", ").append(receipt.getNumberText());
		}
		// Both arguments are ignored; only the connected-document field is filled.
		TemplateFiller filler = (values, vatDisplayEnabled) -> values.put("ds_General_uf_ConnectedDocument", receiptNumbers.toString());
		PartyInfo party = new PartyInfo() {
			@Override
			public String getName() {
				return buyer.getName();
			}

			@Override
			public String getAddress() {
				return buyer.getStreet();
			}

			@Override
			public String getAdditionalAddress() {
				return buyer.getAddressLine2();
			}

			@Override
			public String getNip() {
				return buyer.getNip();
			}
		};
		// The same party is passed as buyer and payer, matching the editor's customer and tax
		// payer.
		VatInvoicePrintData data = new VatInvoicePrintData(document, lines, party, party, filler, AppFlags.getDatabase().getShopInfo(),
				"FAKTURA VAT", number, AppFlags.getDatabase().getPosNumber(), duplicate ? "DUPLIKAT" : null, null, null, null, orderData);
		AppFlags.getFormPrinter().printGraphic(new DocumentPrintSource(VAT_INVOICE).m(), data, false, null);
		// the text form on the receipt printer
		document.setTitle(number);
		// Both printouts carry the same mark: "DUPLIKAT" for a duplicate, and the text form says
		// "ORYGINAŁ" otherwise.
		printText(new VatInvoice(document, items, new PrintBlock("", "Podpis osoby upoważnionej do wystawienia"), null,
				AppFlags.getDatabase().getShopInfo(), duplicate ? "DUPLIKAT" : "ORYGINAŁ", duplicate, orderData));
	}

	/** Prints the text form of a VAT invoice on the receipt printer: its lines, its payment block and its footer. */
	static void printText(InvoiceData invoice) throws Exception {
		// The parts are joined and sent in a single printText call; a null payment block is simply
		// left out.
		ArrayList<String> text = new ArrayList<String>();
		for (String line : invoice.getLinesView().getText()) {
			text.add(line);
		}
		VatView payment = invoice.getVatView();
		if (payment != null) {
			for (String line : payment.getText()) {
				text.add(line);
			}
		}
		for (String line : invoice.getFooterView().getText()) {
			text.add(line);
		}
		AppFlags.getPrinter().printText(text.toArray(new String[0]));
	}
}
