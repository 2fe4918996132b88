package unnamed;

/**
 * The warehouse the head-office import books documents into.
 */
public class WarehouseConfiguration {

    /**
     * Set once at construction and never changed afterwards.
     */
    private final int warehouseId;

    public WarehouseConfiguration(int warehouseId) {
        this.warehouseId = warehouseId;
    }

    public int getWarehouseId() {
        return warehouseId;
    }
}
