package unnamed;

import java.util.HashMap;

/**
 * The warehouse side of an imported document: its warehouse, the index of its positions by the
 * source's external id, and the document the reservations are made for.
 */
public class WarehouseDocument {

    private final int warehouseId;
    /**
     * Created with the document and handed out as is, so callers fill this one index in place.
     */
    private final ItemIndex itemIndex = new ItemIndex();
    /**
     * Null until set. The warehouse and the index are fixed at construction.
     */
    private Integer reservationContext;

    /**
     * The document's items by the external id the source gives them.
     */
    public static class ItemIndex {

        private final HashMap<String, Integer> items = new HashMap<String, Integer>();

        public void put(String externalId, int itemId) {
            // A second put for the same external id replaces the earlier item id.
            items.put(externalId, itemId);
        }

        /** The item id of the external id; null when the document has none. */
        public Integer findByExternalId(String externalId) {
            // Integer rather than int, so that an unknown external id can come back as null.
            return items.get(externalId);
        }
    }

    public WarehouseDocument(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public ItemIndex getItemIndex() {
        return itemIndex;
    }

    /** The id of the document the reservations are made for. */
    public Integer getReservationContext() {
        return reservationContext;
    }

    public void setReservationContext(Integer reservationContext) {
        this.reservationContext = reservationContext;
    }
}
