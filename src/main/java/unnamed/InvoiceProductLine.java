package unnamed;

/**
 * A product line of the text form of a VAT invoice: the product's name, then its quantity, gross
 * price, gross value and VAT rate.
 */
class InvoiceProductLine implements InvoiceItem
{
	private final String[] text;

	InvoiceProductLine(VatInvoice invoice, DeliveryItem line) throws Exception
	{
		// Same format as a package line with the rate's symbol added, e.g. 1.5 x 4.00 = 6.00 then
		// the symbol.
		text = new String[] { line.getName(), line.getQuantity().format("0.###") + " x " + line.getPriceBrutto().format("0.00")
				+ " = " + line.getGrossValue().format("0.00") + " " + line.getVatRate().getSymbol() };
	}

	@Override
	public String[] getText()
	{
		return text;
	}
}
