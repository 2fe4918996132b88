package unnamed;

import javax.swing.table.TableModel;

/**
 * The rows a list page shows (customers, phones, goods, receipt lines) and what happens when the
 * user picks one. Implemented by the data sources of the customer-service pages.
 */
public interface PageSource {

    /**
     * This is the model the page's table shows. search and select work on its rows.
     */
    TableModel getTableModel();

    /**
     * Keeps in the table only the rows that match the text; an empty text shows all rows.
     */
    void search(String text);

    /**
     * The user picked this row of the table; the source tells its listeners.
     */
    void select(int row);
}
