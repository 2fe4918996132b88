package unnamed;

import java.util.ArrayList;

/**
 * The plainest column store of {@link ListColumns}: no layout is kept, so every list opens with
 * no saved columns (the list window shows its own), its paginator shows all rows and saving keeps
 * nothing.
 */
public class ListColumnLayouts implements ListColumns.Builder {

	@Override
	public ArrayList load(String profileId, boolean defaults, ProfileListModel model) {
		// A new empty list on every call, so a caller adding columns touches no other list.
		return new ArrayList();
	}

	@Override
	public Paginator createPaginator(MainAppFrame owner, ArrayList columns) {
		// No methods are overridden, so the paginator keeps the plain behaviour that shows all
		// rows.
		return new Paginator() {
		};
	}

	@Override
	public Paginator createPaginator(MainAppFrame owner, ArrayList columns, int listId, boolean editable) {
		// The list id and the editable flag are ignored: every list gets the same paginator.
		return createPaginator(owner, columns);
	}

	@Override
	public ReportPrinter createPrinter(BaseFrame owner, ArrayList columns, int reportId, boolean editable) {
		return new ReportPrinter() {
		};
	}

	/**
	 * The save methods keep nothing, so column changes are lost when the list closes.
	 */
	@Override
	public void save(Paginator paginator, ArrayList columns, String profileId) {
	}

	@Override
	public void save(ReportPrinter printer, ArrayList columns, String profileId) {
	}

	@Override
	public void save(ArrayList columns, String profileId) {
	}
}
