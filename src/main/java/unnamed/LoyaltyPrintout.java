package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The loyalty part of a receipt's printout: the points the loyalty system gave the transaction,
 * the card's balance, the system's messages to the customer and the coupons it issued, as the
 * receipt's printing takes them from the system's answer; {@link #finish} prints them on the
 * receipt printer after the receipt (nothing when the system gave no answer).
 */
class LoyaltyPrintout {

	private Amount pointsTransaction;
	private Amount pointsBalance;
	private String[] customerMessages;
	private final List<String> lines = new ArrayList<>();

	/** Takes the loyalty system's answer to the receipt with the card. */
	void take(String cardCode, LoyaltyResponse answer) {
		pointsTransaction = answer.getPoints();
		pointsBalance = answer.getBalance();
		customerMessages = answer.getMessages();
		lines.add("PC-Loyalty, karta " + cardCode);
		lines.add("Punkty za transakcję: " + pointsTransaction.format("0.00"));
		lines.add("Saldo punktów: " + pointsBalance.format("0.00"));
		for (String message : customerMessages) {
			lines.add(message);
		}
		for (CouponData coupon : answer.getIssuedCoupons()) {
			lines.add("Kupon: " + coupon.getName() + " " + coupon.getValue().format("0.00") + " " + coupon.getCode());
		}
	}

	/** Prints the loyalty lines on the receipt printer; a printer error is logged. */
	void finish() {
		// Before any take there are no lines, so nothing is printed.
		if (!lines.isEmpty()) {
			try {
				AppFlags.getPrinter().printText(lines.toArray(new String[0]));
			} catch (PrintException e) {
				// The error is only logged and doesn't reach the caller.
				AppFlags.getLogger().log(Level.SEVERE, "Błąd wydruku PC-Loyalty na drukarce paragonowej", e);
			}
		}
	}

	/**
	 * Null until take is called.
	 */
	Amount getPointsTransaction() {
		return pointsTransaction;
	}

	Amount getPointsBalance() {
		return pointsBalance;
	}

	String[] getCustomerMessages() {
		return customerMessages;
	}

	/** The printed lines, one a line of text. */
	String getText() {
		// An empty string before any take.
		return String.join("\n", lines);
	}
}
