package unnamed;

/**
 * A package (deposit) or service line of the text form of a VAT invoice ({@link VatInvoice}),
 * printed apart from the product lines.
 */
public interface InvoiceExtraItem
{
	/** The line's text: its name, then its quantity, price and gross value. */
	String[] getText();
}
