package unnamed;

/**
 * Gives the layout a report of one type is shown with, plain or extended. The reports area
 * registers the {@link Builder}.
 */
public final class ReportDataFactory {

	/** The reports area's side. */
	public interface Builder {

		ReportData create(ReportKind type, boolean extended);
	}

	private static Builder builder;

	private ReportDataFactory() {
	}

	public static void register(Builder layoutBuilder) {
		// One static builder for the whole program; a later call replaces it.
		builder = layoutBuilder;
	}

	public static ReportData create(ReportKind type, boolean extended) {
		// Until register has been called, builder is null and this throws NullPointerException.
		return builder.create(type, extended);
	}
}
