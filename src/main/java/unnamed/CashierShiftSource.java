package unnamed;

import javax.swing.table.TableModel;

/**
 * Source of the cashiers' shift states shown in the cashier changes preview: the local one or
 * the server-wide one.
 */
public interface CashierShiftSource {

	/**
	 * The cashiers' shift changes as the session sees them, one row each; with separateDocuments
	 * the documents of each cashier are kept apart. Progress is reported on the monitor.
	 */
	TableModel getCashierChanges(UserSession session, boolean separateDocuments, ProgressMonitor2 progress)
			throws DatabaseException;
}
