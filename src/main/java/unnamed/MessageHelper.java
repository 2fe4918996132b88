package unnamed;

import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ECardPaymentPrinterException;
import pl.com.galnolix.cardpayment.ICardPaymentPrinter;
import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;
import pl.com.galnolix.cardpayment.TCardPaymentDailyReportData;
import pl.com.galnolix.cardpayment.TCardPaymentTools;
import pl.com.galnolix.cardpayment.TTag;

import pl.com.galnolix.pcpos7.application.main.CardReceiptStore;

/**
 * Odczyt komunikatów terminala UP0/UP1 (GUID transakcji, wynik, dane raportu) i wydruk ich
 * pokwitowań.
 */
final class MessageHelper {

	/** DF A1: the transaction's GUID. */
	static final int TAG_GUID = 0xDFA1;
	/** DF 50: how the sale was confirmed ("1" PIN, "5" signature). */
	static final int TAG_ACCEPT_MODE = 0xDF50;
	/** DF FC: the card was not present. */
	static final int TAG_CARD_NOT_PRESENT = 0xDFFC;
	/** DF 02: an amount in grosze (BCD). */
	static final int TAG_AMOUNT = 0xDF02;

	private MessageHelper() {
	}

	static String guidToString(UUID guid) {
		// Gives 32 upper-case hex digits without dashes, the form readGuid parses back into the
		// same UUID.
		return guid.toString().replace("-", "").toUpperCase();
	}

	/** The GUID the message carries, null when it has none (or not one of 32 hex digits). */
	static UUID readGuid(PaymentTransaction.TerminalMessage message) {
		for (TTag tag : message.tags) {
			// Tags other than the GUID's map to an empty string, which fails the match, so the
			// loop moves on.
			String hex = tag.getField() == TAG_GUID ? tag.getValueAsAN() : "";
			if (hex.matches("[0-9A-Fa-f]{32}")) {
				// parseUnsignedLong is needed because 16 hex digits can exceed Long.MAX_VALUE,
				// e.g. any half starting with 8 to F; the first half is the most significant bits.
				return new UUID(Long.parseUnsignedLong(hex.substring(0, 16), 16), Long.parseUnsignedLong(hex.substring(16), 16));
			}
		}
		return null;
	}

	/**
	 * The accepted sale's slip: with a PIN or a card not present it is printed and the sale accepted;
	 * a signature is printed to be signed and the cashier asked whether it matches the card's.
	 */
	static boolean handleTransactionResult(ICardPaymentVisualEditorListener listener, ActivityLogger log,
			ICardPaymentPrinter printer, ActivityLogger transactions, ICardPaymentPrinter.PRINT_MODE cardRules,
			PaymentTransaction.TerminalMessage message, PaymentTransaction.TerminalConnection connection, Amount amount,
			ReceiptBuilder receipt, boolean cardNotPresent) throws ECardPaymentException {
		// A sale without the accept-mode tag counts as "1", the PIN case.
		String acceptMode = tagText(message, TAG_ACCEPT_MODE, "1");
		receipt.add(message, false);
		transactions.log(Level.INFO, String.format("Transakcja zaakceptowana: %s zł", amount.format("0.00")));
		// A signature slip is printed only for a card-present sale with mode "5"; every other case
		// prints the PIN slip.
		boolean signature = acceptMode.equals("5") && !cardNotPresent;
		print(log, printer, cardRules, signature ? ICardPaymentPrinter.PRINT_TYPE.SIGNATURE : ICardPaymentPrinter.PRINT_TYPE.PIN, receipt, listener);
		// True unless a signature slip was printed and the cashier answers no.
		return !signature || listener.getYesNo("Czy podpis klienta jest zgodny z podpisem na karcie?", null,
				ICardPaymentVisualEditorListener.ACTION_DESTINATION.CASHIER);
	}

	/** Records the result in the report log and prints its slip (accepted or declined). */
	static void finishTransaction(ActivityLogger reportLog, ActivityLogger log, ICardPaymentPrinter printer,
			CardReceiptStore receiptStore, PaymentTransaction.TerminalMessage message,
			PaymentTransaction.TerminalMessage additionalData, boolean accepted, ReceiptBuilder receipt) {
		reportLog.log(Level.INFO, String.format("Wynik transakcji: %s (%s)", message.payload, accepted ? "zaakceptowana" : "odrzucona"));
		// When additional data came, the result message is not added to the slip here.
		if (additionalData == null) {
			receipt.add(message, false);
		}
		// Always printed as ORIGINAL and with no listener; accepted results use the SIGNATURE
		// type, declined ones DECLINE.
		print(log, printer, ICardPaymentPrinter.PRINT_MODE.ORIGINAL,
				accepted ? ICardPaymentPrinter.PRINT_TYPE.SIGNATURE : ICardPaymentPrinter.PRINT_TYPE.DECLINE, receipt, null);
	}

	static void readDailyReportHeadline(ActivityLogger reportLog, PaymentTransaction.TerminalMessage message,
			TCardPaymentDailyReportData data) {
		reportLog.log(Level.INFO, message.payload);
		data.setMID(message.payload);
	}

	static void readDailyReportRecord(ActivityLogger reportLog, PaymentTransaction.TerminalMessage message,
			TCardPaymentDailyReportData data) {
		reportLog.log(Level.INFO, message.payload);
		TCardPaymentDailyReportData.TDailyReportTransaction transaction = new TCardPaymentDailyReportData.TDailyReportTransaction();
		transaction.setTransactionNumber(message.payload);
		transaction.setType(TCardPaymentDailyReportData.TransactionType.SALE);
		// Missing amount tag gives 0; the grosze value is divided by Amounts.HUNDRED to two
		// decimal places.
		transaction.setAmount(Amounts.of(tagText(message, TAG_AMOUNT, "0")).divide(Amounts.HUNDRED, 2));
		data.addTransaction(transaction);
	}

	private static void print(ActivityLogger log, ICardPaymentPrinter printer, ICardPaymentPrinter.PRINT_MODE mode,
			ICardPaymentPrinter.PRINT_TYPE type, ReceiptBuilder receipt, ICardPaymentVisualEditorListener listener) {
		// Only ECardPaymentPrinterException is caught and logged, so a failed printout never
		// changes the caller's result; other exceptions still propagate.
		try {
			printer.freePrinter(false, true, "");
			TCardPaymentTools.print(mode, type, printer, 0, receipt.build(), listener);
		} catch (ECardPaymentPrinterException e) {
			// The card printer keeps a slip it could not print for the later printout.
			log.log(Level.SEVERE, "Błąd wydruku pokwitowania: " + e.getMessage());
		}
	}

	private static String tagText(PaymentTransaction.TerminalMessage message, int field, String otherwise) {
		for (TTag tag : message.tags) {
			if (tag.getField() == field) {
				// The first matching tag wins; amount tags are read as numeric, all others as
				// alphanumeric.
				return field == TAG_AMOUNT ? tag.getValueAsN() : tag.getValueAsAN();
			}
		}
		return otherwise;
	}

}
