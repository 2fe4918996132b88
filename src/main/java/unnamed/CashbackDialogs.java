package unnamed;

import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;

/**
 * The cashback question of an app payment: for a sale from a receipt the customer is asked
 * whether to take cash out and how much.
 */
final class CashbackDialogs {

	private CashbackDialogs() {
	}

	/**
	 * The cashback the customer asks for; null for none (a sale made by hand, a refused question
	 * or no amount). With {@code waitForCardSwipe} the service asks nothing before the card.
	 */
	static Amount askCashback(ICardPaymentVisualEditorListener listener, ICardPaymentEditor editor, boolean waitForCardSwipe) {
		// Each condition returns before any dialog, so the yes/no question is asked only for a
		// sale from a receipt without waiting for the card.
		if (waitForCardSwipe || editor.getManualSale() || editor.getDirection() != ICardPaymentEditor.CP_Direction.CPD_Sale
				|| !listener.getYesNo("Czy zapłata z wypłatą gotówki (CashBack)?")) {
			return null;
		}
		ICardPaymentVisualEditorListener.IVEExtInfo info = listener.getExtInfo(ICardPaymentVisualEditorListener.EVEDialogType.OkCancel,
				"", "Podaj kwotę wypłaty CashBack", null, ICardPaymentVisualEditorListener.EVEInputMode.Amount, 7, 30,
				ICardPaymentVisualEditorListener.EVEAuthorityLevel.CUSTOMER, null);
		// Closing, cancelling or leaving the field blank all count as no cashback.
		if (info == null || info.getDialogResult() == ICardPaymentVisualEditorListener.EVEDialogResult.Cancel
				|| info.getResultText() == null || info.getResultText().isBlank()) {
			return null;
		}
		// A decimal comma is accepted: "12,50" becomes "12.50", after trimming spaces.
		Amount cashback = Amounts.of(info.getResultText().trim().replace(',', '.'));
		// Zero or a negative amount gives null, the same as no cashback.
		return cashback.signum() > 0 ? cashback : null;
	}
}
