package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * Stock reserved for a document in a warehouse (table StockReservation).
 */
public final class StockReservation {

    private StockReservation() {
    }

    /**
     * Reserves (or, not reserved, frees) the item's quantity for the document; with
     * clearReservation the document's earlier reservation of the item goes first.
     */
    public static void reserve(Integer itemId, int warehouseId, Amount quantity, boolean clearReservation, boolean reserved,
            DbConnection conn, boolean closeConnection, Integer documentId) throws DatabaseException2 {
        try {
            if (clearReservation) {
                // Removes the earlier reservation before the new row is written; without
                // clearReservation the rows accumulate.
                SqlQuery.execute(conn, "DELETE FROM StockReservation WHERE ItemId = :ItemId AND WarehouseId = :WarehouseId"
                        + " AND DocId = :DocId", PcmSql.params("ItemId", itemId, "WarehouseId", warehouseId, "DocId", documentId),
                        "", false);
            }
            SqlQuery.execute(conn, "INSERT INTO StockReservation (ItemId, WarehouseId, DocId, Quantity) VALUES (:ItemId,"
                    + " :WarehouseId, :DocId, :Quantity)", PcmSql.params("ItemId", itemId, "WarehouseId", warehouseId, "DocId",
                    documentId, "Quantity", reserved ? quantity : quantity.negate()), "", false);
        } finally {
            // The connection is closed once, after both statements, even when one of them fails.
            ImportSql.close(conn, closeConnection);
        }
    }
}
