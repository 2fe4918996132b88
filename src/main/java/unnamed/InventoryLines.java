package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The positions of a stocktaking document as its window's table shows them, one row a line of the
 * document: number, code, product, stock before the count, quantity counted (edited in the table)
 * and retail price. The imports and the merge work on the rows through it, switching the table's
 * refresh off while they add many.
 */
class InventoryLines extends AbstractTableModel {

    private static final String[] COLUMNS = {"TInventoryPrintData.lp", "TInventoryLines.kod", "TInventoryPrintData.towar",
            "TInventoryLines.stan", "TInventoryPrintData.ilosc", "TInventoryPrintData.cena"};

    /** The column of the quantity counted. */
    static final int QUANTITY = 4;

    private final InventoryDocumentEditor editor;
    /**
     * This is volatile because imports may switch the refresh from another thread than the one
     * that fires it.
     */
    private volatile boolean notifying = true;

    InventoryLines(InventoryDocumentEditor editor) {
        this.editor = editor;
    }

    @Override
    public int getRowCount() {
        return editor.document.getItemCount();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return MessagesBundle.getInstance().getString(COLUMNS[column]);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // A row that can't be read shows empty cells, so one bad line doesn't stop the table from
        // painting.
        try {
            StockLine line = getRow(row);
            switch (column) {
                case 0:
                    // The number shown is the row's position plus one, not the line's stored
                    // number.
                    return row + 1;
                case 1:
                    return line.getCode();
                case 2:
                    return line.getProduct().getName();
                case 3:
                    return line.getStartQuantity().toString();
                case QUANTITY:
                    return line.getEndQuantity().toString();
                default:
                    return line.getSalePrice().format("0.00");
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == QUANTITY;
    }

    /**
     * A counted quantity typed into the table; one that isn't a number is left as it was.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        try {
            // A comma is accepted as the decimal separator: "2,5" is read as 2.5.
            getRow(row).setEndQuantity(Amounts.of(value.toString().trim().replace(',', '.')));
            editor.recalculate();
        } catch (Exception e) {
            // The old quantity stays and the failure is only logged.
            editor.logger.log(java.util.logging.Level.WARNING, "Remanent|Błędna ilość: " + value, e);
        }
        // This refreshes even after a refused value, so the cell shows the kept quantity again.
        fireDataChanged();
    }

    StockLine getRow(int row) throws Exception {
        // Each call wraps the document's item in a new StockLine.
        return new StockLine(editor.document, editor.document.getItem(row));
    }

    /** Whether the row's position is confirmed. */
    boolean isSelected(int row) throws Exception {
        return editor.document.isPositionConfirmed(row);
    }

    void removeRow(int row, boolean recalculateNow) throws Exception {
        editor.document.removeItem(row, recalculateNow);
    }

    /** Numbers the rows 1, 2, ... in their order. */
    void renumber() throws Exception {
        for (int i = 0; i < getRowCount(); i++) {
            // Stored numbers start at 1. Row i gets i + 1.
            editor.document.getItem(i).setNumber(Integer.valueOf(i + 1));
        }
    }

    /** A new line of the document for a position. */
    DeliveryItem createRowContext() {
        return editor.document.createInventoryItem();
    }

    /** The document's type, which decides whether added positions take the products' prices. */
    Integer getPriceMode() {
        return editor.document.getDocumentKind();
    }

    void setNotifying(boolean on) {
        notifying = on;
    }

    /** Refreshes the table (on the event thread) unless the refresh is switched off. */
    void fireDataChanged() {
        if (notifying) {
            // This may be called off the event thread, so the table event is queued for it.
            SwingUtilities.invokeLater(this::fireTableDataChanged);
        }
    }
}
