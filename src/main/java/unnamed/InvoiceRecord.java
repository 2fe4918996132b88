package unnamed;

import java.util.List;

/**
 * The fiscal document of a paid pay-at-pump receipt as the payment API takes it (an e-receipt:
 * no buyer): the gross value, the tax letters with their rates and the receipt's one line (name,
 * quantity, unit price, value, tax letter, unit, EAN, discount), under the names the API client
 * reads them by.
 */
public class InvoiceRecord {

	private final SaleReceipt receipt;
	private final SaleLine line;
	private final List<VatColumn> items;
	private final String taxLetter;
	private final String documentUrl;

	public InvoiceRecord(SaleReceipt receipt, FormOfPaymentResolver letters, String documentUrl) {
		this.receipt = receipt;
		// Only the receipt's first line is read; a receipt with more lines reports just that one.
		this.line = receipt.getLine(0);
		// The columns and the letter are worked out once here, when the record is built.
		this.items = letters.buildColumns();
		// A tax-free rate is looked up under -1 instead of its rate, which keeps it apart from a
		// 0% rate.
		this.taxLetter = letters.letterFor(line.getVatRate().getTaxFree() ? Amounts.of("-1") : line.getVatRate().getRate());
		this.documentUrl = documentUrl;
	}

	/** Where the document's content is shown (DocumentContentUrl). */
	public String getDocumentNumber() {
		return documentUrl;
	}

	public List<VatColumn> getItems() {
		return items;
	}

	/** The gross value. */
	public Amount getSeller() {
		return receipt.getTotal();
	}

	/** A receipt carries no buyer. */
	public boolean hasInvoiceDetails() {
		return false;
	}

	/**
	 * These buyer fields are all null, in line with hasInvoiceDetails being false.
	 */
	public String getPayerTin() {
		return null;
	}

	public String getInvoiceLegalName() {
		return null;
	}

	public String getAddress() {
		return null;
	}

	public String getVehicleRegistrationNumber() {
		return null;
	}

	/** The line's name. */
	public String getSellerName() {
		return line.getName();
	}

	/** The line's quantity. */
	public Amount getBuyer() {
		return line.getQuantity();
	}

	/** The line's unit price. */
	public Amount getBuyerInfo() {
		return line.getPrice();
	}

	/** The line's value after its discount. */
	public Amount getPayer() {
		return line.getAmount();
	}

	/** The line's tax letter. */
	public String getIssueDate() {
		return taxLetter;
	}

	/** The line's unit. */
	public String getIssuePlace() {
		// A line with no unit gives an empty string, not null.
		return line.getUnit() == null ? "" : line.getUnit().getName();
	}

	/** The line's EAN: the code it was sold by. */
	public String getDocType() {
		return line.getCode();
	}

	/** The line's CN code: none kept. */
	public String getDocReference() {
		return null;
	}

	/** The line's SKU: none kept. */
	public String getDocStatus() {
		return null;
	}

	/** The line's discount, negative (a markup would be positive). */
	public Amount getRecipient() {
		// A 2.00 discount is reported as -2.00.
		return line.getDiscount().negate();
	}
}
