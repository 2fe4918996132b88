/*
 * Turns an invoice and, when given, its shop into the printed body lines of the invoice, returned
 * as one string array in this order: shop header, title and number, product, package and service
 * lines, a VAT rate table and three totals. InvoicePrintout.printText puts these lines before the
 * payment block and the footer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of the text form of a VAT invoice: the seller, the title and number with the issue
 * date, the product, package and service lines, the VAT rates and the totals.
 */
class InvoiceLinesView implements LinesView
{
	private final InvoiceData invoice;
	private final ShopInfo shop;

	InvoiceLinesView(InvoiceData invoice, ShopInfo shop)
	{
		this.invoice = invoice;
		this.shop = shop;
	}

	@Override
	public String[] getText()
	{
		List<String> text = new ArrayList<String>();
		// With no shop, the four header lines are left out and the text starts at the title line.
		if (shop != null)
		{
			text.add(shop.getName());
			text.add(shop.getUlicaDomLokal());
			// Trimming drops the joining space when the ZIP code or the city is empty.
			text.add((shop.getZIPCode() + " " + shop.getCity()).trim());
			text.add("NIP: " + shop.getNip());
		}
		text.add(invoice.getTypeName() + " " + invoice.getDocumentNumber());
		if (invoice.isFlagged())
			text.add(invoice.getOwner());
		if (invoice.getPaidTotal() != null)
			text.add("Data wystawienia: " + invoice.getPaidTotal().format("dd.MM.yyyy"));
		for (InvoiceItem line : invoice.getProductLines())
			add(text, line.getText());
		for (InvoiceExtraItem line : invoice.getPackageLines())
			add(text, line.getText());
		// The package total line appears only when there is at least one package line.
		if (!invoice.getPackageLines().isEmpty())
			text.add("Opakowania: " + invoice.getPackageValue().format("0.00"));
		for (InvoiceExtraItem line : invoice.getServiceLines())
			add(text, line.getText());
		text.add("Stawka VAT  Netto  VAT  Brutto");
		for (VatLine rate : invoice.getRates())
		{
			// Null entries among the rates are skipped.
			if (rate != null)
				text.add(rate.getVatRate().getSymbol() + "  " + rate.getNet().format("0.00") + "  " + rate.getVat().format("0.00") + "  "
						+ rate.getGross().format("0.00"));
		}
		text.add("Razem netto: " + invoice.getNetTotal().format("0.00"));
		text.add("Razem VAT: " + invoice.getVatTotal().format("0.00"));
		text.add("Razem brutto: " + invoice.getGrossTotal().format("0.00"));
		return text.toArray(new String[0]);
	}

	private static void add(List<String> text, String[] lines)
	{
		for (String line : lines)
			text.add(line);
	}
}
