package unnamed;

/**
 * A part of the text form of a VAT invoice ({@link InvoiceData}): the split payment note and the payment's due date.
 */
public interface VatView
{
	/**
	 * An array, so that one part can give more than one piece of text.
	 */
	String[] getText();
}
