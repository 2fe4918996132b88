package unnamed;

import java.awt.Component;

/**
 * Creates the list screens of the main window (shifts, payments, daily reports, orders) and the
 * refund screen's options. Implemented by the documents area.
 */
public interface AppScreens {

	/**
	 * The list screen of the model, with the columns given; the empty arguments are those the main
	 * window passes as null.
	 */
	Component createListScreen(MainAppFrame owner, ListScreenModel model, boolean editable, Object unused1, Object unused2,
			Object unused3, boolean showTotals, Object unused4, Object unused5, ColumnSet columns);

	/**
	 * The list screen of the model, paged by the paginator and filtered by the filter (either may be
	 * null), printed with the print manager for the shop; the empty arguments are those the main
	 * window passes as null.
	 */
	Component createListScreen(MainAppFrame owner, ListScreenModel model, boolean editable, Object unused1, Object unused2,
			Object unused3, Paginator paginator, ListFilter filter, PrintManager printManager, ShopInfo shop,
			boolean showTotals, ColumnSet columns);

	/** The options of the receipt refund dialog. */
	Object getRefundOptions();
}
