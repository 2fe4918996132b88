package unnamed;

import java.util.ArrayList;

/**
 * The column layouts of the lists and reports, stored under the list's profile id: loaded before a
 * list opens and saved with the user's changes after it closes. The lists area registers the
 * {@link Builder}.
 */
public final class ListColumns {

	/** The lists area's side. */
	public interface Builder {

		ArrayList load(String profileId, boolean defaults, ProfileListModel model) throws DataException;

		Paginator createPaginator(MainAppFrame owner, ArrayList columns);

		Paginator createPaginator(MainAppFrame owner, ArrayList columns, int listId, boolean editable);

		ReportPrinter createPrinter(BaseFrame owner, ArrayList columns, int reportId, boolean editable);

		void save(Paginator paginator, ArrayList columns, String profileId);

		void save(ReportPrinter printer, ArrayList columns, String profileId);

		void save(ArrayList columns, String profileId);
	}

	/**
	 * Null until the lists area registers, so any call before that throws NullPointerException.
	 */
	private static Builder builder;

	private ListColumns() {
	}

	public static void register(Builder columnStore) {
		// Registering again replaces the store for all later calls.
		builder = columnStore;
	}

	public static ArrayList load(String profileId, boolean defaults, ProfileListModel model) throws DataException {
		// The defaults flag and the model go to the store unchanged, and a DataException from the
		// store passes out as is.
		return builder.load(profileId, defaults, model);
	}

	public static Paginator createPaginator(MainAppFrame owner, ArrayList columns) {
		return builder.createPaginator(owner, columns);
	}

	/**
	 * listId and editable let a store build a paginator for one list; ListColumnLayouts ignores
	 * them.
	 */
	public static Paginator createPaginator(MainAppFrame owner, ArrayList columns, int listId, boolean editable) {
		return builder.createPaginator(owner, columns, listId, editable);
	}

	public static ReportPrinter createPrinter(BaseFrame owner, ArrayList columns, int reportId, boolean editable) {
		return builder.createPrinter(owner, columns, reportId, editable);
	}

	/**
	 * Each save only forwards; what is kept depends wholly on the registered store.
	 */
	public static void save(Paginator paginator, ArrayList columns, String profileId) {
		builder.save(paginator, columns, profileId);
	}

	public static void save(ReportPrinter printer, ArrayList columns, String profileId) {
		builder.save(printer, columns, profileId);
	}

	/** Stores the columns, as edited in the column configuration, under the profile id. */
	public static void save(ArrayList columns, String profileId) {
		builder.save(columns, profileId);
	}
}
