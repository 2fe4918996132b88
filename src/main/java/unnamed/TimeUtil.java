package unnamed;

/**
 * Sleeps of the program's worker threads.
 */
final class TimeUtil {

	private TimeUtil() {
	}

	/** Sleeps the milliseconds; an interruption ends the sleep early, the thread left interrupted. */
	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Catching the exception clears the interrupt flag, so this sets it again for the
			// caller's loop to see and stop.
			Thread.currentThread().interrupt();
		}
	}
}
