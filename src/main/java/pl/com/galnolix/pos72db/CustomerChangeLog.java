package pl.com.galnolix.pos72db;

import unnamed.DatabaseException2;
import unnamed.DateFormatter;
import unnamed.DbConnection;

/**
 * A row of table CustomerChangeLog: an event of a customer's data (LogType 81 and 82 the marker,
 * 84 and 85 a person type given and taken, 101 a consent). The one-letter members are those
 * {@link CustomerDbFactory} calls.
 */
class CustomerChangeLog extends TableRow {

	/**
	 * No member here sets LogId. Rows of this class are only built through the setters and
	 * inserted.
	 */
	private static final String[] COLUMNS = {"LogId", "CustomerId", "LogType", "PersonTypeId", "ConsentId", "Status", "Version",
			"EventDate", "OperationDate"};

	/**
	 * Starts empty. The fields come from the setters before the insert.
	 */
	CustomerChangeLog() {
		super("CustomerChangeLog", COLUMNS, null);
	}

	/**
	 * Inserts the event.
	 */
	void a(DbConnection conn) throws DatabaseException2 {
		insert(conn, true, false);
	}

	void a(Integer customerId) {
		set("CustomerId", customerId);
	}

	void a(DateFormatter eventDate) {
		set("EventDate", eventDate);
	}

	/**
	 * Text, unlike EventDate.
	 */
	void a(String operationDate) {
		set("OperationDate", operationDate);
	}

	void b(Integer logType) {
		set("LogType", logType);
	}

	void b(String version) {
		set("Version", version);
	}

	void c(Integer personTypeId) {
		set("PersonTypeId", personTypeId);
	}

	void d(Integer consentId) {
		set("ConsentId", consentId);
	}

	void e(Integer status) {
		set("Status", status);
	}
}
