package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment block of the text form of a VAT invoice: the split payment note, the payment term
 * with its due date and the due date block given.
 */
class InvoiceVatView implements VatView
{
	private final InvoiceData invoice;
	private final PrintBlock dueDate;

	InvoiceVatView(InvoiceData invoice, PrintBlock dueDate)
	{
		this.invoice = invoice;
		this.dueDate = dueDate;
	}

	@Override
	public String[] getText()
	{
		List<String> text = new ArrayList<String>();
		// An empty split payment note prints no line.
		if (!invoice.getSplitPaymentNote().isEmpty())
			text.add(invoice.getSplitPaymentNote());
		DateFormatter due = invoice.getPaymentSchedule();
		if (due != null)
			text.add((invoice.getPaymentKind() == PaymentTerm.TERM ? "Płatne w terminie: " : "Płatne w dniu: ") + due.format("dd.MM.yyyy"));
		if (dueDate != null)
			for (String line : dueDate.getLines())
				text.add(line);
		return text.toArray(new String[0]);
	}
}
