package pl.com.galnolix.pcpos7.application.main;

import unnamed.Clock;
import unnamed.DateFormatter;
import unnamed.DocumentDao;
import unnamed.PaymentDirection;
import unnamed.PaymentOptions;
import unnamed.PaymentSession;

/**
 * What the station's current work is done with: the local storage (VAT rates, documents), the
 * working day, and the payments made at the terminal.
 */
public final class SessionContext {

	private SessionContext() {
	}

	/**
	 * The local storage, which holds the VAT rates valid on each day.
	 */
	public static DocumentDao getStorage() {
		// The cast throws ClassCastException if the registered database is not a DocumentDao.
		return (DocumentDao) AppFlags.getDatabase();
	}

	/**
	 * The working day: prices and rates are taken as they are on it.
	 */
	public static DateFormatter getWorkingDate() {
		// Taken anew on each call rather than fixed for the session, so two calls may return
		// different days.
		return Clock.now();
	}

	/**
	 * A payment in the direction at the terminal. The station's payment forms serve every
	 * terminal, options and direction alike.
	 */
	public static PaymentSession createPayment(PaymentDirection direction, PosTerminal terminal, PaymentOptions options,
			boolean option1, boolean option2) {
		// Every argument is ignored. The payment is built over the program's database alone.
		return new PaymentSession(AppFlags.getDatabase());
	}

	/**
	 * Same as getStorage().
	 */
	public static DocumentDao d() {
		return getStorage();
	}

	/**
	 * Same as getWorkingDate().
	 */
	public static DateFormatter e() {
		return getWorkingDate();
	}

	/**
	 * Same as createPayment, with all arguments passed through unchanged.
	 */
	public static PaymentSession a(PaymentDirection direction, PosTerminal terminal, PaymentOptions options,
			boolean option1, boolean option2) {
		return createPayment(direction, terminal, options, option1, option2);
	}
}
