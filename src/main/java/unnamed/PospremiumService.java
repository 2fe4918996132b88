package unnamed;

import javax.swing.table.TableModel;

/**
 * The Pospremium service over the database connection, shown in its own panel.
 */
public interface PospremiumService {

    /**
     * The service's data as a table.
     */
    TableModel getTableModel() throws DatabaseException;
}
