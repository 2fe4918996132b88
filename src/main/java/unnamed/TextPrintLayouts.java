package unnamed;

/**
 * The built-in text layouts of the pay-in and pay-out printouts. A layout is the printout's text,
 * line by line, with placeholders {@link TextPrintManager} fills in: ${shop} (the shop's lines),
 * ${title} (pay-in or pay-out and its number), ${date}, ${operator} (the POS number), ${cashier},
 * ${paymentForm}, ${amount} and ${comment}.
 */
public class TextPrintLayouts implements PrintLayouts.Builder {

	/**
	 * Both layouts share this 40-character rule line.
	 */
	private static final String LINE = "----------------------------------------";

	@Override
	public String paymentLayout() {
		// TextPrintManager splits the layout on \n. The last line has no newline after it, so no
		// empty line is printed at the end.
		return "${shop}\n"
				+ LINE + "\n"
				+ "${title}\n"
				+ "Data: ${date}\n"
				+ "Kasa: ${operator}\n"
				+ "Kasjer: ${cashier}\n"
				+ "Forma p\u0142atno\u015bci: ${paymentForm}\n"
				+ "Kwota: ${amount}\n"
				+ "Komentarz: ${comment}\n"
				+ LINE;
	}

	@Override
	public String vatInvoicePaymentLayout() {
		// This is the same as paymentLayout, plus a line under the title saying it is a pay-in to
		// a VAT invoice.
		return "${shop}\n"
				+ LINE + "\n"
				+ "${title}\n"
				+ "Wp\u0142ata do faktury VAT\n"
				+ "Data: ${date}\n"
				+ "Kasa: ${operator}\n"
				+ "Kasjer: ${cashier}\n"
				+ "Forma p\u0142atno\u015bci: ${paymentForm}\n"
				+ "Kwota: ${amount}\n"
				+ "Komentarz: ${comment}\n"
				+ LINE;
	}
}
