/*
 * Reads and writes rows of the StockMovement table through SqlQuery, using named-parameter SQL
 * built by PcmSql.params. findForItem turns a document position's rows into objects that hold
 * status and quantity. add inserts one row from a StockMovementData, and addCorrection takes the
 * same path. updateQuantity shifts the quantity of a position's status-0 rows in one warehouse,
 * and linkToOrder relinks every row of a document. Each call takes closeConnection, which says
 * whether the connection is closed once the call is done.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A stock movement of a head-office document's position (table StockMovement); status 0 is a
 * posted one.
 */
public class StockMovement {

    private int status;
    private Quantity quantity;

    /**
     * A movement's quantity as stored.
     */
    public static final class Quantity {

        /**
         * Never null: a NULL Quantity column reads as zero, so toAmount always has a number to
         * wrap.
         */
        private final BigDecimal value;

        Quantity(BigDecimal value) {
            this.value = value == null ? BigDecimal.ZERO : value;
        }

        public Amount toAmount() {
            return Amounts.of(value);
        }
    }

    public int getStatus() {
        return status;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    /**
     * Returns one movement per matching row, or an empty list when the position has none; the
     * query has no ORDER BY, so the list follows the database's row order.
     */
    public static ArrayList<StockMovement> findForItem(DbConnection conn, int docId, int position, boolean closeConnection)
            throws DatabaseException2 {
        ArrayList<StockMovement> list = new ArrayList<StockMovement>();
        RecordCursor rows = SqlQuery.query(conn, "SELECT Status, Quantity FROM StockMovement WHERE DocId = :DocId AND Position = :Position",
                PcmSql.params("DocId", docId, "Position", position), null, false);
        try {
            while (rows.next()) {
                StockMovement movement = new StockMovement();
                movement.status = ImportSql.number(rows.getRecord(), "Status");
                movement.quantity = new Quantity(rows.getRecord().getDecimal("Quantity"));
                list.add(movement);
            }
        } catch (DataException e) {
            // A read error on a row is rewrapped as DatabaseException2 with the same message and
            // cause.
            throw new DatabaseException2(e.getMessage(), e);
        } finally {
            // Runs on success and failure alike: the cursor is closed first, then the connection,
            // but only when closeConnection is set.
            rows.close();
            ImportSql.close(conn, closeConnection);
        }
        return list;
    }

    /**
     * Posts a movement of the data's quantity.
     */
    public static void add(DbConnection conn, StockMovementData data, boolean closeConnection) throws DatabaseException2 {
        // A reversed movement is stored with its sign flipped, e.g. a quantity of 5 goes in as -5.
        Amount quantity = data.reversed ? data.quantity.negate() : data.quantity;
        // MovementDate falls back to Clock.now() when the data has no date, LinkedDocId is NULL
        // without a linked document, and the Correction flag is stored as 1 or 0.
        SqlQuery.execute(conn, "INSERT INTO StockMovement (DocId, Position, OrderLineId, ItemId, WarehouseId, LinkedDocId, Quantity,"
                + " MovementDate, UserId, Status, Correction) VALUES (:DocId, :Position, :OrderLineId, :ItemId, :WarehouseId,"
                + " :LinkedDocId, :Quantity, :MovementDate, :UserId, :Status, :Correction)",
                PcmSql.params("DocId", data.item.getDocumentId(), "Position", data.item.getPosition(), "OrderLineId",
                        data.item.getOrderLineId(), "ItemId", data.item.getItemId(), "WarehouseId", data.warehouseId, "LinkedDocId",
                        data.linkedDocument == null ? null : data.linkedDocument.getId(), "Quantity", quantity, "MovementDate",
                        data.date == null ? Clock.now() : data.date, "UserId", data.userId, "Status", data.state, "Correction",
                        data.correction ? 1 : 0), "", closeConnection);
    }

    /**
     * Posts a correcting movement (taking back the data's quantity when it is reversed).
     */
    public static void addCorrection(DbConnection conn, StockMovementData data, boolean closeConnection) throws DatabaseException2 {
        add(conn, data, closeConnection);
    }

    /**
     * Adds the quantity (negative: takes it back) to the position's posted movement in the
     * warehouse.
     */
    public static void updateQuantity(DbConnection conn, Integer orderLineId, int warehouseId, int docId, int position,
            BigDecimal quantity, boolean closeConnection) throws DatabaseException2 {
        // The change is added to the stored value, e.g. 10 with quantity -3 leaves 7; only
        // status-0 rows of that warehouse change, and nothing changes when no row matches.
        SqlQuery.execute(conn, "UPDATE StockMovement SET Quantity = Quantity + :Quantity WHERE DocId = :DocId AND Position = :Position"
                + " AND WarehouseId = :WarehouseId AND Status = 0", PcmSql.params("Quantity", quantity, "DocId", docId, "Position",
                position, "WarehouseId", warehouseId), "", closeConnection);
    }

    /**
     * Hands the movements of a document over to the order it fulfils.
     */
    public static void linkToOrder(DbConnection conn, Integer docId, Integer orderId, boolean closeConnection)
            throws DatabaseException2 {
        // Touches every movement of the document, whatever its position or warehouse.
        SqlQuery.execute(conn, "UPDATE StockMovement SET LinkedDocId = :LinkedDocId WHERE DocId = :DocId",
                PcmSql.params("LinkedDocId", orderId, "DocId", docId), "", closeConnection);
    }
}
