package unnamed;

/**
 * The length of a shift and its receipts per hour, for the shift's report.
 */
public final class ShiftTimeUtils {

	private ShiftTimeUtils() {
	}

	/**
	 * The time from begin to end as hours and minutes (H:mm).
	 */
	public static String formatDuration(DateFormatter begin, DateFormatter end) {
		// Whole minutes with the seconds dropped: 2 h 5 min 50 s gives 2:05.
		long minutes = seconds(begin, end) / 60;
		return String.format("%d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * The receipts per hour of the time from begin to end, to two decimal places; 0.00 when no time
	 * has passed.
	 */
	public static String receiptsPerHour(int receiptCount, DateFormatter begin, DateFormatter end) {
		long seconds = seconds(begin, end);
		// Zero or negative time, with end before begin, gives 0.00 instead of dividing by zero.
		if (seconds <= 0) {
			return Amounts.ZERO.format("0.00");
		}
		// Example: 30 receipts in 5400 s gives 20.00.
		return Amounts.of(receiptCount * 3600.0 / seconds).format("0.00");
	}

	private static long seconds(DateFormatter begin, DateFormatter end) {
		// Milliseconds to whole seconds, with the remainder dropped.
		return (end.toDate().getTime() - begin.toDate().getTime()) / 1000;
	}
}
