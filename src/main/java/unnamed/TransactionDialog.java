/*
 * Runs as a Runnable: run asks the listener the question carried in the message's payload, tells
 * the callback the answer, then builds the reply to the terminal under the same module, and
 * getResponse hands that reply back.
 */
package unnamed;

import pl.com.galnolix.cardpayment.ICardPaymentVisualEditorListener;

/**
 * Dialog, o który terminal prosi kasjera (pytanie w treści komunikatu op_70CashierDialog):
 * odpowiedź kasjera staje się komunikatem op_71CashierDialogResult ("1" tak, "0" nie).
 */
class TransactionDialog implements Runnable {

	private final ICardPaymentVisualEditorListener listener;
	private final PaymentTransaction.TerminalConnection connection;
	private final PaymentTransaction.TerminalMessage message;
	private final DialogCallback callback;
	/**
	 * Volatile so that a thread reading getResponse sees the bytes run wrote; it is null until run
	 * has built them.
	 */
	private volatile byte[] response;

	TransactionDialog(ICardPaymentVisualEditorListener listener, PaymentTransaction.TerminalConnection connection,
			PaymentTransaction.TerminalMessage message, DialogCallback callback) {
		this.listener = listener;
		this.connection = connection;
		this.message = message;
		this.callback = callback;
	}

	@Override
	public void run() {
		boolean yes = listener.getYesNo(message.payload);
		callback.answered(yes);
		response = connection.buildMessage(MessageDirection.UP0_toTerminal, message.module,
				PaymentTransaction.TerminalOperation.op_71CashierDialogResult, yes ? "1" : "0");
	}

	byte[] getResponse() {
		return response;
	}
}
