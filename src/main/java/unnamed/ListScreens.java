package unnamed;

import java.awt.Component;

/**
 * The main window's list screens: each is the one list window ({@link RecordListWindow}) over its
 * model, read-only; the column sets, paginators, filters and print managers handed in are not
 * used.
 */
public class ListScreens implements AppScreens {

	@Override
	public Component createListScreen(MainAppFrame owner, ListScreenModel model, boolean editable, Object unused1,
			Object unused2, Object unused3, boolean showTotals, Object unused4, Object unused5, ColumnSet columns) {
		// The editable and totals flags are ignored: the true here opens every screen read-only.
		return new RecordListWindow(owner, model, true);
	}

	@Override
	public Component createListScreen(MainAppFrame owner, ListScreenModel model, boolean editable, Object unused1,
			Object unused2, Object unused3, Paginator paginator, ListFilter filter, PrintManager printManager,
			ShopInfo shop, boolean showTotals, ColumnSet columns) {
		// Read-only like the other overload; paginator, filter, print manager and shop are
		// ignored.
		RecordListWindow window = new RecordListWindow(owner, model, true);
		// The pay-in and pay-out list opens the saved document of a row in its preview.
		if (model instanceof PaymentListModel) {
			window.addRowButton("Podgl\u0105d", ((PaymentListModel) model)::preview);
		}
		return window;
	}

	/**
	 * None: the refund dialog uses no options.
	 */
	@Override
	public Object getRefundOptions() {
		return null;
	}
}
