package unnamed;

/**
 * A part of the text form of a VAT invoice ({@link InvoiceData}): the payments, the bank data, the order and the signature.
 */
public interface FooterView
{
	String[] getText();
}
