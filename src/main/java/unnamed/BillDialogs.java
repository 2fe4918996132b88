package unnamed;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The bill service's prompts, messages and confirmation printer at the till: questions in dialogs
 * over the window, the state in the log, the confirmations on the receipt printer.
 */
class BillDialogs implements PaymentDialogs.PaymentForm, Display, PaymentDialogs.Printer {

	static final String TITLE = "Serwis rachunków";
	/** Characters in a line of the receipt printer. */
	private static final int LINE_WIDTH = 40;

	private final Component owner;

	BillDialogs(Component owner) {
		this.owner = owner;
	}

	/** Typed and scanned codes both come into the prompt's field, so there is nothing to switch. */
	@Override
	public void setScanMode(boolean on) {
	}

	@Override
	public InputResult readInput(String question, boolean masked) {
		String text = JOptionPane.showInputDialog(owner, question, TITLE, JOptionPane.QUESTION_MESSAGE);
		// Closing or cancelling the dialog gives CANCEL with empty text; typed text comes back
		// trimmed.
		return text == null ? new InputResult(PaymentDialogs.ResultCode.CANCEL, "", null)
				: new InputResult(PaymentDialogs.ResultCode.OK, text.trim(), null);
	}

	@Override
	public InputResult readAmount(String title, boolean masked) {
		InputResult typed = readInput(title, masked);
		try {
			// Cancel and an empty entry pass through unparsed; a comma is taken as the decimal
			// point, so "12,50" reads as 12.50.
			return typed.getCode() == PaymentDialogs.ResultCode.CANCEL || typed.getText().isEmpty() ? typed
					: new InputResult(PaymentDialogs.ResultCode.OK, typed.getText(), Amounts.of(typed.getText().replace(',', '.')));
		} catch (NumberFormatException e) {
			// An amount that won't parse comes back as OK with empty text and no amount, the same
			// as an empty entry.
			return new InputResult(PaymentDialogs.ResultCode.OK, "", null);
		}
	}

	@Override
	public InputResult readAccount(String prompt) {
		return readInput(prompt, false);
	}

	@Override
	public InputResult askQuestion(String question) {
		int answer = JOptionPane.showConfirmDialog(owner, question, TITLE, JOptionPane.OK_CANCEL_OPTION);
		return new InputResult(answer == JOptionPane.OK_OPTION ? PaymentDialogs.ResultCode.OK : PaymentDialogs.ResultCode.CANCEL, "", null);
	}

	@Override
	public void showError(String message) {
		JOptionPane.showMessageDialog(owner, message, TITLE, JOptionPane.WARNING_MESSAGE);
	}

	@Override
	public void showStatus(String text) {
		// Status goes only to the log, never to a dialog.
		AppFlags.getLogger().log(Level.INFO, text);
	}

	@Override
	public boolean askRetry(String question) {
		return JOptionPane.showConfirmDialog(owner, question, TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	@Override
	public int getLineWidth() {
		return LINE_WIDTH;
	}

	@Override
	public void printLines(String[] lines, String templateName) throws Exception {
		// The template name is ignored; the lines go straight to the application's printer.
		AppFlags.getPrinter().printText(lines);
	}
}
