package unnamed;

/**
 * What a stock movement of a document's position is made from.
 */
public class StockMovementData {

    public LinkedDocument linkedDocument;
    public DocumentItem.Entry item;
    /**
     * Must be set before add is called, because a reversed movement negates it.
     */
    public Amount quantity;
    public String description;
    public int warehouseId;
    public DateFormatter date;
    public boolean confirmed;
    public int userId;
    public int state;
    public boolean manual;
    /** The movement takes the stock back (a correction down). */
    public boolean reversed;
    /**
     * Stored as 1 or 0.
     */
    public boolean correction;
}
