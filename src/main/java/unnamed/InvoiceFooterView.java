package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer of the text form of a VAT invoice: the payments and the value paid, the bank data
 * of the document's attached texts, the customer's order and the signature block.
 */
class InvoiceFooterView implements FooterView
{
	private final InvoiceData invoice;
	private final PrintBlock signature;
	private final AttachedMeta data;

	InvoiceFooterView(InvoiceData invoice, PrintBlock signature, AttachedMeta data)
	{
		this.invoice = invoice;
		this.signature = signature;
		this.data = data;
	}

	/**
	 * The footer is printed in this order: payments, amount paid, bank details, order, packaging
	 * turnover, signature.
	 */
	@Override
	public String[] getText()
	{
		List<String> text = new ArrayList<String>();
		text.add("Forma płatności: " + invoice.getPaymentSummary());
		text.add("Zapłacono: " + invoice.getPaidValue().format("0.00"));
		// The bank lines need both the attached texts and an available invoice; without the
		// attached texts they are left out.
		if (data != null && invoice.isAvailable())
		{
			text.add("Bank: " + invoice.getBankName());
			text.add("Nr konta: " + invoice.getBankAccount());
		}
		if (!invoice.getOrderNote().isEmpty())
			text.add("Zamówienie: " + invoice.getOrderNote());
		// The packaging turnover line is printed only when a turnover number is set, with its
		// gross total to two decimals.
		if (!invoice.getOuterOrderNumber().isEmpty())
			text.add("Obrót opakowań nr " + invoice.getOuterOrderNumber() + ": " + invoice.getOuterOrderBrutto().format("0.00"));
		// With no signature block the footer ends at the order lines.
		if (signature != null)
			for (String line : signature.getLines())
				text.add(line);
		return text.toArray(new String[0]);
	}
}
