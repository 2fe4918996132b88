package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.cardpayment.ICardPaymentEditor;

/**
 * The card printout of a network terminal operation: the operation of the editor, then what the
 * terminal's messages carry (the printer data it sends, 0x0E00, line by line; the card, the
 * authorization code and the amount of a result), and the cashback.
 */
class ReceiptData {

	/**
	 * Element tags that add looks up in a result message.
	 */
	static final int INVOICE = 0x02000A;
	static final int CARD_NAME = 0x020011;
	static final int CARD_NUMBER = 0x020012;
	static final int AUTHORIZATION_CODE = 0x020015;

	private final ICardPaymentEditor editor;
	private final List<ReceiptLine> lines = new ArrayList<>();
	private Amount cashback;

	ReceiptData(ICardPaymentEditor editor) {
		this.editor = editor;
	}

	void add(TerminalMessage message) {
		// A 0x0E00 message is printer data: each of its elements becomes one line, and the result
		// elements below are not read from it.
		if (message.getType() == 0x0E00) {
			for (DataElement element : message.getElements()) {
				lines.add(new ReceiptLine(element.getString(), false, false));
			}
			return;
		}
		DataElement card = message.getElement(CARD_NAME);
		DataElement number = message.getElement(CARD_NUMBER);
		if (card != null || number != null) {
			// Card name and number share one line, e.g. "VISA 1234"; when only one is sent, the
			// other part is left out.
			lines.add(new ReceiptLine((card == null ? "" : card.getString() + " ") + (number == null ? "" : number.getString()), false, false));
		}
		DataElement invoice = message.getElement(INVOICE);
		if (invoice != null) {
			lines.add(new ReceiptLine("Nr pokwitowania: " + invoice.getInt(), false, false));
		}
		DataElement code = message.getElement(AUTHORIZATION_CODE);
		if (code != null) {
			lines.add(new ReceiptLine("Kod autoryzacji: " + code.getString(), false, false));
		}
		DataElement amount = message.getElement(CardTerminalConnection.AMOUNT);
		if (amount != null) {
			// The terminal sends the amount in hundredths: 12345 prints as "Kwota: 123.45 PLN".
			lines.add(new ReceiptLine("Kwota: " + Amounts.of(amount.getInt()).divide(Amounts.HUNDRED, 2).format("0.00") + " PLN", true, true));
		}
	}

	void setCashback(Amount cashback) {
		this.cashback = cashback;
	}

	/** The lines of the printout. */
	ReceiptLine[] getData() {
		List<ReceiptLine> data = new ArrayList<>();
		// The operation and POS lines always head the printout, then the terminal lines in the
		// order they arrived, then the cashback.
		data.add(new ReceiptLine(editor.getDirection() == ICardPaymentEditor.CP_Direction.CPD_Refund ? "ZWROT" : "SPRZEDAŻ", true, true));
		data.add(new ReceiptLine("Kasa " + editor.getPOSNumber() + ", transakcja " + editor.getPOSTransactionNumber(), false, false));
		data.addAll(lines);
		if (cashback != null) {
			data.add(new ReceiptLine("Wypłata gotówki (CashBack): " + cashback.format("0.00") + " PLN", false, false));
		}
		return data.toArray(new ReceiptLine[0]);
	}
}
