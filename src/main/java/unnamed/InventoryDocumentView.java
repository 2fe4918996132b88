package unnamed;

/**
 * The positions of a stocktaking document by their rows ({@link InventoryDocumentEditor#getDocumentView()}).
 */
class InventoryDocumentView implements DocumentView {

    private final InventoryDocumentEditor editor;

    InventoryDocumentView(InventoryDocumentEditor editor) {
        this.editor = editor;
    }

    StockLine getPositionAt(int row) throws Exception {
        // The row indexes the editor's lines model, the one the window's table shows.
        return editor.lines.getRow(row);
    }

    /**
     * The same position as getPositionAt.
     */
    StockLine getLine(int row) throws Exception {
        return getPositionAt(row);
    }

    /** The quantity counted of the row. */
    Amount getQuantity(int row) throws Exception {
        // The end quantity of a position is what was counted.
        return getPositionAt(row).getEndQuantity();
    }

    void setSelected(int row, boolean selected) throws Exception {
        getPositionAt(row).setSelected(selected);
    }
}
