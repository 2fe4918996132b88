/*
 * Reads a product's stock from the Istw table, for one warehouse or for every warehouse. Both
 * loaders query through SqlQuery and pass each row to the private constructor, which keeps only
 * the StanMag column, so each stock is fixed once built.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;

import unnamed.Amount;
import unnamed.DataException;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.RecordCursor;
import unnamed.SqlQuery;

/**
 * A product's stock in one warehouse (table Istw).
 */
public class WarehouseStock {

    private final Amount amount;

    private WarehouseStock(DataRecord row) {
        this.amount = PcmSql.amount(row, "StanMag");
    }

    /**
     * The product's stock in the warehouse, or null when it has none there.
     */
    public static WarehouseStock load(DbConnection conn, int productId, int warehouseId, boolean closeConnection) throws DatabaseException2 {
        // Only the first matching row is used; when the product has no row in this warehouse the
        // result is null, not a zero stock.
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT * FROM Istw WHERE TowId = :TowId AND MagId = :MagId",
                PcmSql.params("TowId", productId, "MagId", warehouseId), null, closeConnection);
        return row == null ? null : new WarehouseStock(row);
    }

    /**
     * The product's stocks in every warehouse.
     */
    public static ArrayList<WarehouseStock> loadAll(DbConnection conn, int productId, boolean closeConnection) throws DatabaseException2, DataException {
        ArrayList<WarehouseStock> stocks = new ArrayList<>();
        // Rows are ordered by MagId, so the list follows warehouse id order; a product with no
        // rows gives an empty list, not null.
        RecordCursor rows = SqlQuery.query(conn, "SELECT * FROM Istw WHERE TowId = :TowId ORDER BY MagId",
                PcmSql.params("TowId", productId), null, closeConnection);
        try {
            while (rows.next()) {
                stocks.add(new WarehouseStock(rows.getRecord()));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row or building a stock
            // throws.
            rows.close();
        }
        return stocks;
    }

    /** The quantity in stock. */
    public Amount getAmount() {
        return amount;
    }
}
