package unnamed;

/**
 * A part of the text form of a VAT invoice ({@link InvoiceData}): the header, the lines, the VAT rates and the totals.
 */
public interface LinesView
{
	/**
	 * The part's text, one array entry per line.
	 */
	String[] getText();
}
