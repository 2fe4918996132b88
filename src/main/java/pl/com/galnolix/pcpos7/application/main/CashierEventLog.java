package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.logging.Level;

import unnamed.ActivityLogger;
import unnamed.ConfigScope;
import unnamed.CurrencyEntry;
import unnamed.Database;
import unnamed.DatabaseException2;
import unnamed.NotFoundException;
import unnamed.SqlParameter;
import unnamed.SqlQuery;
import unnamed.TransactionStateException;
import unnamed.UserSession;

/**
 * Rejestr zdarzeń kasowych zapisywany w dzienniku programu: każde zdarzenie to jeden wpis z nazwą
 * kasjera, zachowany też w bazie (tabela MonitoringEvent) dla wykazu zdarzeń monitoringu.
 */
public class CashierEventLog implements EventRegistry {

	private final ActivityLogger logger;
	private final PosDatabase.OperatorStore operators;
	private final Database database;

	/**
	 * @param database where each event is also kept (table MonitoringEvent), for the list of the
	 *        monitoring events
	 */
	public CashierEventLog(ActivityLogger logger, PosDatabase.OperatorStore operators, Database database) {
		this.logger = logger;
		this.operators = operators;
		this.database = database;
	}

	@Override
	public void registerDrawerOpening(ConfigScope cashierId) throws NotFoundException {
		// An unknown id becomes NotFoundException, so nothing is logged for it.
		UserSession cashier = operators.find(cashierId);
		if (cashier == null) {
			throw new NotFoundException("Brak kasjera o identyfikatorze " + cashierId);
		}
		// Logged under the stored name, the same entry as logDrawerOpened.
		logDrawerOpened(cashier.getName());
	}

	@Override
	public void logShiftOpened(String cashierName) {
		log("Otwarcie zmiany", cashierName);
	}

	@Override
	public void logServiceShiftOpened(String cashierName) {
		log("Otwarcie zmiany serwisowej", cashierName);
	}

	@Override
	public void logShiftContinued(String cashierName) {
		log("Kontynuacja zmiany", cashierName);
	}

	@Override
	public void logDeposit(String cashierName, CurrencyEntry[] currencies) {
		log("Wpłata" + amounts(currencies), cashierName);
	}

	@Override
	public void logPayout(String cashierName, CurrencyEntry[] currencies) {
		log("Wypłata" + amounts(currencies), cashierName);
	}

	@Override
	public void logDrawerOpened(String cashierName) {
		log("Otwarcie szuflady", cashierName);
	}

	@Override
	public void logSessionClosed(String cashierName) {
		log("Zamknięcie sesji", cashierName);
	}

	@Override
	public void logLogout(String cashierName) {
		log("Wylogowanie", cashierName);
	}

	/** Logs the event and keeps it in the database; an event that can't be kept is only logged. */
	private void log(String event, String cashierName) {
		// The log line reads like "Otwarcie szuflady: " followed by the cashier name.
		logger.log(Level.INFO, event + ": " + cashierName);
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("Event", event));
		params.add(SqlQuery.param("OperatorName", cashierName));
		try {
			// The event text, amounts included, goes into Event; values are bound as named
			// parameters, not pasted into the SQL.
			SqlQuery.execute(database.getConnection(), "INSERT INTO MonitoringEvent (Event, OperatorName) VALUES (:Event, :OperatorName)",
					params, "", true);
		} catch (DatabaseException2 | TransactionStateException e) {
			// The error is not rethrown, so the operation that raised the event goes on; the event
			// is then only in the log.
			logger.log(Level.SEVERE, "Błąd zapisu zdarzenia " + event, e);
		}
	}

	/** Kwoty w walutach, np. " 100.00 PLN, 20.00 EUR". */
	private static String amounts(CurrencyEntry[] currencies) {
		StringBuilder text = new StringBuilder();
		// An empty array gives "", so the event is just "Wpłata" or "Wypłata".
		for (CurrencyEntry entry : currencies) {
			// The first entry is preceded by a space and later ones by ", ", as in " 100.00 PLN,
			// 20.00 EUR".
			text.append(text.length() == 0 ? " " : ", ").append(entry.getTotalInCurrency().format("0.00")).append(' ')
					.append(entry.getCurrency().getCode());
		}
		return text.toString();
	}
}
