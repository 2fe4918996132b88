package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * The shop a warehouse belongs to (table PcmWarehouse): its id and number in the shop network.
 */
public class WarehouseShop {

    private final Integer shopId;
    private final Integer shopNumber;

    /**
     * Both ids are kept as Integer, so a null column stays null instead of failing.
     */
    private WarehouseShop(DataRecord row) {
        this.shopId = row.getInteger("ShopId");
        this.shopNumber = row.getInteger("ShopNumber");
    }

    /**
     * The shop of the warehouse; null when the warehouse is not known, unless required, when that
     * throws.
     */
    public static WarehouseShop load(DbConnection conn, int warehouseId, boolean required, boolean closeConnection) throws DatabaseException2 {
        // Only the first matching row counts.
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT ShopId, ShopNumber FROM PcmWarehouse WHERE WarehouseId = :WarehouseId",
                PcmSql.params("WarehouseId", warehouseId), null, closeConnection);
        // A warehouse with no PcmWarehouse row gives null, unless required is set, in which case
        // it is an error naming the warehouse id.
        if (row == null && required) {
            throw new DatabaseException2("Brak magazynu " + warehouseId);
        }
        return row == null ? null : new WarehouseShop(row);
    }

    public Integer getShopId() {
        return shopId;
    }

    public Integer getShopNumber() {
        return shopNumber;
    }
}
