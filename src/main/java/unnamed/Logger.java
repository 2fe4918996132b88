package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.cardpayment.TCardPaymentFactory.TMonCardPaymentOperationTypes;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The card payments' monitoring log: the steps of a card payment, written to the program's log
 * once the card services set up {@link #instance}.
 */
public class Logger {

	public static Logger instance;

	public void log(LogLevel level, TMonCardPaymentOperationTypes operation, String text) {
		// Every entry goes out at INFO whatever the level; the operation's string form names the
		// step.
		AppFlags.getLogger().log(Level.INFO, "Płatność kartą: " + operation + " " + text);
	}
}
