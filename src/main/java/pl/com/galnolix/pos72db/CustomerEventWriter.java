package pl.com.galnolix.pos72db;

import unnamed.Clock;
import unnamed.DateFormatter;

/**
 * The time of the customer events one write logs (CustomerChangeLog, ConsentStatus): taken anew
 * before each event with {@link #a(CustomerEventWriter)}.
 */
class CustomerEventWriter {

	/** The time of the current event. */
	DateFormatter a;
	/** The kind of write the events come from, as the caller gives it. */
	final int eventType;

	CustomerEventWriter(int eventType) {
		this.eventType = eventType;
		this.a = Clock.now();
	}

	/**
	 * Takes the current time for the next event.
	 */
	static void a(CustomerEventWriter writer) {
		// Events logged after this call carry the new time. Those logged before keep theirs.
		writer.a = Clock.now();
	}

	/**
	 * The time of the current event as text (yyyyMMddHHmmss).
	 */
	String a() {
		// Fourteen digits, from year down to second.
		return a.format("yyyyMMddHHmmss");
	}
}
