package unnamed;

/**
 * Shows the loyalty promotion reports: promotion usage by goods and by rules. The flag picks the
 * program's own loyalty system (true) or the M/platform one (false). The loyalty area registers the
 * {@link Builder}.
 */
public final class LoyaltyReports {

	/** The loyalty area's side. */
	public interface Builder {

		void showUsageReport(MainAppFrame owner, boolean ownLoyalty);

		void showRulesReport(MainAppFrame owner, boolean ownLoyalty);
	}

	/**
	 * Null until register is called; showing a report before that throws NullPointerException.
	 */
	private static Builder builder;

	private LoyaltyReports() {
	}

	public static void register(Builder reports) {
		// A later register replaces the earlier builder.
		builder = reports;
	}

	public static void showUsageReport(MainAppFrame owner, boolean ownLoyalty) {
		builder.showUsageReport(owner, ownLoyalty);
	}

	public static void showRulesReport(MainAppFrame owner, boolean ownLoyalty) {
		builder.showRulesReport(owner, ownLoyalty);
	}
}
