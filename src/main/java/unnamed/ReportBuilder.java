package unnamed;

/**
 * Builds a report window over the rows of a report query. The reports area registers the
 * {@link Builder}.
 */
public final class ReportBuilder {

	/** The reports area's side. The cashier selection is typed Object as the parameter dialog gives it. */
	public interface Builder {

		ReportSave build(MainAppFrame owner, RecordCursor rows, String title, boolean flag, ReportData layout,
				Object cashierSelection, ReportKind type, ReportOption[] options) throws DataException;
	}

	private static Builder builder;

	private ReportBuilder() {
	}

	public static void register(Builder reportBuilder) {
		// One static builder serves the whole program; a later registration replaces the earlier
		// one.
		builder = reportBuilder;
	}

	public static ReportSave build(MainAppFrame owner, RecordCursor rows, String title, boolean flag, ReportData layout,
			Object cashierSelection, ReportKind type, ReportOption[] options) throws DataException {
		// Until register has been called, builder is null and this call throws
		// NullPointerException.
		return builder.build(owner, rows, title, flag, layout, cashierSelection, type, options);
	}
}
