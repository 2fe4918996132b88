package unnamed;

/**
 * A package (deposit) line of the text form of a VAT invoice: the package's name, then its
 * quantity, gross price and gross value (a deposit has no VAT rate of its own on the invoice).
 */
class InvoicePackageLine implements InvoiceExtraItem
{
	private final String[] text;

	InvoicePackageLine(VatInvoice invoice, DeliveryItem line) throws Exception
	{
		// Quantity shows up to three decimals and price and value two, e.g. 2 x 0.50 = 1.00.
		text = new String[] { line.getName(), line.getQuantity().format("0.###") + " x " + line.getPriceBrutto().format("0.00")
				+ " = " + line.getGrossValue().format("0.00") };
	}

	@Override
	public String[] getText()
	{
		return text;
	}
}
