package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.TTag;

/**
 * Pokwitowanie operacji terminala UP0/UP1: kwota z edytora i dane przysłane przez terminal
 * (tagi tekstowe komunikatów: karta, numer transakcji, autoryzacja...).
 */
class ReceiptBuilder {

	private final List<ReceiptLine> lines = new ArrayList<>();

	/**
	 * The amount line is added first, and only when the editor has an amount; without one, the
	 * receipt starts with the terminal's tags.
	 */
	ReceiptBuilder(ICardPaymentEditor editor) {
		if (editor.getAmount() != null) {
			lines.add(new ReceiptLine("Kwota: " + editor.getAmount().format("0.00") + " zł", true, true));
		}
	}

	/** Adds the message's text tags; with header, the terminal's end code first. */
	void add(PaymentTransaction.TerminalMessage message, boolean header) {
		if (header) {
			lines.add(new ReceiptLine("Ostatnia transakcja", true, true));
		}
		for (TTag tag : message.tags) {
			// The GUID, accept mode, card-not-present and amount tags are never printed; the
			// amount line comes from the editor instead.
			if (tag.getField() != MessageHelper.TAG_GUID && tag.getField() != MessageHelper.TAG_ACCEPT_MODE
					&& tag.getField() != MessageHelper.TAG_CARD_NOT_PRESENT && tag.getField() != MessageHelper.TAG_AMOUNT) {
				lines.add(new ReceiptLine(tag.getValueAsAN(), false, true));
			}
		}
	}

	ReceiptLine[] build() {
		return lines.toArray(new ReceiptLine[0]);
	}
}
