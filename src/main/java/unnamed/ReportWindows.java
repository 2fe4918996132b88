package unnamed;

/**
 * The report windows the main window builds ({@link ReportBuilder}), the layouts of their kinds
 * ({@link ReportDataFactory}) and the options shown with them ({@link ReportOptionFactory}): each
 * report is the one report window ({@link ReportWindow}) over the rows of its query. The stock
 * report shows its zero rows when asked; the sales report unless its SkipZeros option is chosen.
 */
public class ReportWindows implements ReportBuilder.Builder, ReportDataFactory.Builder, ReportOptionFactory.Builder {

	@Override
	public ReportSave build(MainAppFrame owner, RecordCursor rows, String title, boolean flag, ReportData layout,
			Object cashierSelection, ReportKind type, ReportOption[] options) throws DataException {
		boolean zeroRows = flag;
		// For the sales report the flag is ignored: zero rows show unless a SkipZeros option holds
		// Boolean.TRUE, and with several such options the last one decides.
		if (type == ReportKind.ReportSale) {
			zeroRows = true;
			for (ReportOption option : options) {
				if (option instanceof ReportOptionValue && ((ReportOptionValue) option).getKey() == OptionKey.SkipZeros) {
					zeroRows = !Boolean.TRUE.equals(((ReportOptionValue) option).getValue());
				}
			}
		}
		// The layout must be a ReportLayout, as create gives; any other ReportData fails the cast.
		return new ReportWindow(rows, title, ((ReportLayout) layout).getColumns(), zeroRows, options);
	}

	@Override
	public ReportData create(ReportKind type, boolean extended) {
		return new ReportLayout(type, extended);
	}

	@Override
	public ReportOption textOption(String label, String text) {
		return new ReportOptionValue(label, text, text, null);
	}

	@Override
	public ReportOption keyedOption(String label, String text, OptionKey key) {
		return new ReportOptionValue(label, text, text, key);
	}

	@Override
	public ReportOption choiceOption(String label, String[] choices, Object[] values, OptionKey key) {
		// The option starts at the first choice and value; empty arrays throw.
		return new ReportOptionValue(label, choices[0], values[0], key);
	}
}
