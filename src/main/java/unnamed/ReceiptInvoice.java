package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * An invoice made out for saved receipts (Faktura do paragonu), or one read back to be printed
 * again. Issuing it finds the receipts by their numbers, refuses one already invoiced or of
 * another buyer, takes the buyer from the customers by the NIP (a NIP no customer has makes a new
 * customer), saves the invoice (a document of type {@link OperationMode#INVOICE_FOR_CUSTUMER}
 * with the receipts' lines and VAT, numbered by the document numbering) linked to its receipts,
 * which are marked invoiced, and prints it.
 */
class ReceiptInvoice implements InvoiceDocument {

	/**
	 * Receipts in the order they were added; the invoice's lines are saved in this order.
	 */
	private final List<StoredReceipt> receipts = new ArrayList<StoredReceipt>();
	private final ReceiptSource source;
	private String buyerTaxId;
	private Customer buyer;
	private String number;
	/**
	 * Defaults to the time the object is made; it also dates the invoice number in save.
	 */
	private DateFormatter date = Clock.now();
	private boolean duplicate;
	private DataStruct orderData;

	ReceiptInvoice() {
		// A new invoice's source starts empty, and addReceipt feeds it together with the list.
		this.source = new ReceiptSource(null, false, 0, 0);
	}

	/** The stored invoice of the number, for its receipts and buyer, to be printed again. */
	ReceiptInvoice(ReceiptSource source, List<StoredReceipt> receipts, Customer buyer, String number, DateFormatter date) {
		this.source = source;
		this.receipts.addAll(receipts);
		this.buyer = buyer;
		this.buyerTaxId = buyer == null ? null : buyer.getNip();
		// A non-null number marks the invoice as stored, so issue only prints it.
		this.number = number;
		this.date = date;
	}

	@Override
	public InvoiceResult addReceipt(Receipt receipt) {
		StoredReceipt stored = (StoredReceipt) receipt;
		String taxId = buyerTaxId(stored);
		// A receipt's NIP, with dashes removed, is compared with the invoice's NIP as it is
		// stored. Receipts without a customer, or an invoice without a NIP yet, never conflict.
		if (!taxId.isEmpty() && buyerTaxId != null && !buyerTaxId.isEmpty() && !taxId.equals(buyerTaxId)) {
			return InvoiceResult.TaxNumberMismatch;
		}
		if (!taxId.isEmpty()) {
			// The first NIP found becomes the invoice's.
			buyerTaxId = taxId;
		}
		receipts.add(stored);
		// Added to both the list and the source, so both hold the same receipts.
		source.addReceipt(stored);
		return InvoiceResult.Ok;
	}

	@Override
	public ReceiptSource getSource() {
		return source;
	}

	@Override
	public void setDate(DateFormatter date) {
		this.date = date;
	}

	@Override
	public String getDocNumber() {
		return number;
	}

	@Override
	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	@Override
	public void setOrderId(ConfigScope orderId) {
		// the printout names the order by its data (setOrderData)
	}

	@Override
	public void setOrderData(DataStruct orderData) {
		this.orderData = orderData;
	}

	@Override
	public void setBuyerTaxId(String taxId) {
		this.buyerTaxId = taxId;
	}

	/**
	 * A stored invoice is printed again; a new one is made out for the receipts of the numbers
	 * (with those added before) and the buyer of the NIP (else the receipts' buyer), saved and
	 * printed.
	 */
	@Override
	public void issue(String receiptNumbers, String taxId, boolean taxCardRequired, ConfigScope scope) throws DocumentException {
		if (number != null) {
			print();
			return;
		}
		try {
			if (taxId != null && !taxId.isEmpty()) {
				// A typed NIP replaces one taken from the receipts or set before.
				buyerTaxId = taxId;
			}
			if (buyerTaxId == null || !InvoiceChecker.isValidTaxId(buyerTaxId)) {
				throw new DocumentException("Niepoprawny NIP nabywcy: " + (buyerTaxId == null ? "" : buyerTaxId));
			}
			// Dashes are removed only after validation, e.g. "123-456-78-90" is kept as
			// "1234567890".
			buyerTaxId = buyerTaxId.replace("-", "");
			// the receipts added before are the invoice's; else those of the numbers typed
			boolean typed = receipts.isEmpty();
			Set<String> seen = new HashSet<String>();
			// The numbers are split on commas, semicolons or whitespace; empty pieces and repeated
			// numbers are skipped. All typed numbers are ignored when receipts were added before.
			for (String receiptNumber : receiptNumbers.split("[,;\\s]+")) {
				if (typed && !receiptNumber.isEmpty() && seen.add(receiptNumber)) {
					StoredReceipt receipt = findReceipt(receiptNumber);
					// An already invoiced receipt stops the whole issue before anything is saved.
					if (receipt.getInvoice() != null) {
						throw new DocumentException(MessagesBundle.getInstance().getString("TVEInvoice.Do_tego_paragonu_juz_zostala_wystawiona_faktura")
								+ " " + receipt.getNumberText() + ": " + receipt.getInvoice().getNumber());
					}
					// A NIP mismatch also stops it; receipts accepted earlier in this call stay in
					// the list and the source.
					if (addReceipt(receipt) != InvoiceResult.Ok) {
						throw new DocumentException(MessagesBundle.getInstance().getString("TVEInvoice.Paragon_zostal_pominiety_z_uwagi_na_niezgodnosc_nip")
								+ " " + receipt.getNumberText());
					}
				}
			}
			if (receipts.isEmpty()) {
				throw new DocumentException("Podaj numer paragonu");
			}
			// The buyer is looked up only after every receipt has passed, so a failed check never
			// creates a customer.
			buyer = findBuyer(buyerTaxId);
			save(scope);
		} catch (DocumentException e) {
			// A DocumentException passes unchanged; any other error is wrapped, with its cause's
			// message added.
			throw e;
		} catch (Exception e) {
			throw new DocumentException(messageOf(e), e);
		}
		// Printing comes after the save, so a print failure leaves the invoice saved and numbered.
		print();
	}

	/**
	 * Saves the refund of the quantities of the receipt's lines (a line's value and VAT in
	 * proportion to its quantity), numbered by the document numbering, and prints its correction.
	 * The gateway refuses a quantity over what is left of the product on the receipt, and a value
	 * over what is left of the receipt's.
	 */
	@Override
	public void refund(String receiptNumber, Amount[] quantities, String comment) throws DocumentException {
		try {
			StoredReceipt receipt = findReceipt(receiptNumber);
			List<DataRecord> lines = receipt.rows("Items");
			DataArray items = new DataArray(DataType.STRUCT);
			Map<BigDecimal, BigDecimal[]> vat = new TreeMap<BigDecimal, BigDecimal[]>();
			BigDecimal total = BigDecimal.ZERO;
			// Quantities pair with the receipt's lines by position; extra quantities or extra
			// lines are ignored.
			for (int i = 0; i < lines.size() && i < quantities.length; i++) {
				BigDecimal quantity = quantities[i].toBigDecimal();
				DataRecord line = lines.get(i);
				if (quantity.signum() < 0) {
					throw new DocumentException("Niepoprawna ilość zwrotu towaru " + line.getString("Name"));
				}
				if (quantity.signum() == 0) {
					continue;
				}
				// Example: refunding 1 of 3 on a line with gross 10.00 gives share 0.3333333333
				// and gross 3.33; net is scaled the same way.
				BigDecimal share = quantity.divide(line.getDecimal("Quantity"), 10, java.math.RoundingMode.HALF_UP);
				BigDecimal gross = line.getDecimal("TotalBrutto").multiply(share).setScale(2, java.math.RoundingMode.HALF_UP);
				BigDecimal net = line.getDecimal("TotalNetto").multiply(share).setScale(2, java.math.RoundingMode.HALF_UP);
				DataStruct item = DataConverter.toStruct(line);
				item.put("Quantity", quantity);
				item.put("TotalBrutto", gross);
				item.put("TotalNetto", net);
				item.put("IsReturn", 1);
				items.add(item);
				// Per-rate sums: [0] is net, [1] is gross. TreeMap compares by value, so 23 and
				// 23.00 share a key, and the VAT lines come out in ascending rate order.
				BigDecimal[] sums = vat.computeIfAbsent(line.getDecimal("VatRate"), r -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
				sums[0] = sums[0].add(net);
				sums[1] = sums[1].add(gross);
				total = total.add(gross);
			}
			if (items.size() == 0) {
				throw new DocumentException("Podaj ilość zwracanego towaru");
			}
			PosDatabase database = AppFlags.getDatabase();
			DataStruct refund = new DataStruct();
			refund.put("BaseReceiptId", receipt.getScope());
			// The number is taken before the save; saveRefund checks the quantity and value
			// limits.
			refund.put("DocNr", gateway().createDocumentNumber(OperationMode.RECEIPT_REFUND, Clock.now(), 1, database.getPosNumber()));
			refund.put("PrinterNumber", database.getPosNumber());
			refund.put("OperatorId", AppContext.getIdConverter().toInteger(AppContext.getInstance().getSession()));
			refund.put("CustomerId", receipt.record().hasValue("CustomerId") ? receipt.record().getValue("CustomerId") : null);
			refund.put("TotalBrutto", total);
			refund.put("Comment", comment);
			refund.put("Items", items);
			refund.put("Vat", vatLines(vat));
			RefundDocument document = new RefundDocument(refund, null, null);
			gateway().saveRefund(document);
			Customer customer = receipt.record().hasText("CustomerId")
					? database.customers().find(receipt.record().getScope("CustomerId")) : null;
			// The correction is printed only after saveRefund has returned.
			DocumentFactory.printReceiptCorrection(document, customer, new DocumentList());
		} catch (DocumentException e) {
			throw e;
		} catch (Exception e) {
			throw new DocumentException(messageOf(e), e);
		}
	}

	/** The error's message, followed by that of its first cause when it differs (a refused save). */
	private static String messageOf(Exception e) {
		Throwable cause = e.getCause();
		return cause == null || cause.getMessage() == null || cause.getMessage().equals(e.getMessage()) ? e.getMessage()
				: e.getMessage() + ": " + cause.getMessage();
	}

	/** The VAT lines of the net and gross sums by rate. */
	private static DataArray vatLines(Map<BigDecimal, BigDecimal[]> vat) throws DataException {
		DataArray vatLines = new DataArray(DataType.STRUCT);
		for (Map.Entry<BigDecimal, BigDecimal[]> rate : vat.entrySet()) {
			BigDecimal[] sums = rate.getValue();
			DataStruct line = new DataStruct();
			line.put("VatRate", rate.getKey());
			line.put("TotalNetto", sums[0]);
			// VAT is gross minus net for each rate, e.g. net 100.00 and gross 123.00 give 23.00.
			line.put("TotalVat", sums[1].subtract(sums[0]));
			line.put("TotalBrutto", sums[1]);
			vatLines.add(line);
		}
		return vatLines;
	}

	private static DocumentGateway gateway() {
		return (DocumentGateway) AppFlags.getDatabase().getDocuments();
	}

	/** The NIP of the customer the receipt was sold to; empty when it has none. */
	private static String buyerTaxId(StoredReceipt receipt) {
		if (!receipt.record().hasText("CustomerId")) {
			return "";
		}
		Customer customer = AppFlags.getDatabase().customers().find(receipt.record().getScope("CustomerId"));
		return customer == null ? "" : customer.getNip().replace("-", "");
	}

	/**
	 * The sale receipt of the number: its whole number ("n/station/year") or its first part (the
	 * latest of that number).
	 */
	static StoredReceipt findReceipt(String receiptNumber) throws Exception {
		RecordCursor cursor = gateway().listDocuments(new int[] {OperationMode.RECEIPT.getTypeCode()}, null, null,
				new SearchCriteria(receiptNumber), null);
		ConfigScope found = null;
		try {
			// The last matching active row the cursor returns wins: an exact number, or one that
			// starts with it and "/", so "7" matches "7/2/x" but not "70/2/x".
			while (cursor != null && cursor.next()) {
				DataRecord row = cursor.getRecord();
				String docNr = row.hasText("DocNr") ? row.getString("DocNr") : "";
				if (row.getInteger("IsActive") == 1 && (docNr.equals(receiptNumber) || docNr.startsWith(receiptNumber + "/"))) {
					found = AppContext.getIdConverter().toScope(row.getInteger("PosId"), row.getInteger("ReceiptId"));
				}
			}
		} finally {
			// The cursor is closed even when reading fails.
			if (cursor != null) {
				cursor.close();
			}
		}
		if (found == null) {
			throw new DocumentException("Nie znaleziono paragonu nr " + receiptNumber);
		}
		return (StoredReceipt) AppFlags.getDatabase().getDocuments().readReceipt(found, false);
	}

	/** The customers of the NIP (written with or without dashes). */
	static Customer[] customersOf(String taxId) throws Exception {
		String digits = taxId.replace("-", "");
		List<Customer> found = new ArrayList<Customer>();
		for (Customer customer : AppContext.getInstance().customerCatalog().searchCustomers(digits)) {
			// Only customers whose NIP, with dashes removed, equals the digits are kept.
			if (customer.getNip().replace("-", "").equals(digits)) {
				found.add(customer);
			}
		}
		return found.toArray(new Customer[0]);
	}

	/** The customer of the NIP; a NIP no customer has is saved as a new customer. */
	static Customer findBuyer(String taxId) throws Exception {
		CustomerCatalog customers = AppContext.getInstance().customerCatalog();
		// Two passes: look up, save a new customer named by its NIP if none exists, then look up
		// again; still none throws. With several matches, the first is used.
		for (int attempt = 0; attempt < 2; attempt++) {
			Customer[] found = customersOf(taxId);
			if (found.length > 0) {
				return found[0];
			}
			if (attempt == 0) {
				DataStruct customer = new DataStruct();
				customer.put("Name", taxId);
				customer.put("Nip", taxId);
				customers.getCustomerList().saveRow(customer);
			}
		}
		throw new DocumentException("Nie zapisano nabywcy o NIP " + taxId);
	}

	/** Saves the invoice numbered, with its receipts' lines and VAT, and links the receipts to it. */
	private void save(ConfigScope scope) throws Exception {
		PosDatabase database = AppFlags.getDatabase();
		// The number is taken before the save and dated by the invoice's date.
		String docNr = gateway().createDocumentNumber(OperationMode.INVOICE_FOR_CUSTUMER, date, 1, database.getPosNumber());
		DataArray items = new DataArray(DataType.STRUCT);
		Map<BigDecimal, BigDecimal[]> vat = new TreeMap<BigDecimal, BigDecimal[]>();
		BigDecimal total = BigDecimal.ZERO;
		for (StoredReceipt receipt : receipts) {
			for (DataRecord item : receipt.rows("Items")) {
				items.add(item);
			}
			for (DataRecord rate : receipt.rows("Vat")) {
				BigDecimal[] sums = vat.computeIfAbsent(rate.getDecimal("VatRate"), r -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
				sums[0] = sums[0].add(rate.getDecimal("TotalNetto"));
				sums[1] = sums[1].add(rate.getDecimal("TotalBrutto"));
			}
			// The total is the sum of the receipts' totals, not of the VAT lines.
			total = total.add(receipt.getTotal().toBigDecimal());
		}
		final DataStruct invoice = new DataStruct();
		invoice.put("Type", OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode());
		invoice.put("DocNr", docNr);
		invoice.put("PrinterNumber", database.getPosNumber());
		invoice.put("OperatorId", AppContext.getIdConverter().toInteger(scope));
		invoice.put("CustomerId", AppContext.getIdConverter().toInteger(buyer.getCustomerId()));
		invoice.put("TotalBrutto", total);
		invoice.put("Items", items);
		invoice.put("Vat", vatLines(vat));
		final DataRecord[] stored = new DataRecord[1];
		// saveDocument must hand the saved record back through update; its PosId and ReceiptId
		// identify the invoice for linking.
		gateway().saveDocument(new Document() {
			@Override
			public DataRecord toRecord() {
				return invoice;
			}

			@Override
			public void update(DataRecord saved) {
				stored[0] = saved;
			}
		});
		// With the number set, a later issue only prints this invoice again.
		number = docNr;
		ConfigScope invoiceId = AppContext.getIdConverter().toScope(stored[0].getInteger("PosId"), stored[0].getInteger("ReceiptId"));
		for (StoredReceipt receipt : receipts) {
			// Every receipt is linked to the invoice under the invoice's type code.
			gateway().linkDocument(invoiceId, receipt.getScope(), OperationMode.INVOICE_FOR_CUSTUMER.getTypeCode());
		}
	}

	/** Prints the invoice (marked as a duplicate when it is one). */
	private void print() throws DocumentException {
		try {
			InvoicePrintout.print(receipts, buyer, number, date, duplicate, orderData);
		} catch (Exception e) {
			throw new DocumentException(messageOf(e), e);
		}
	}
}
