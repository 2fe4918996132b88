package unnamed;

/**
 * A product line of the text form of a VAT invoice ({@link VatInvoice}).
 */
public interface InvoiceItem
{
	/** The line's text: its name, then its quantity, price, value and VAT rate. */
	String[] getText();
}
