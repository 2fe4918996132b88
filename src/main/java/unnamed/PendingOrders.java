package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * The pending flag of the head office's orders (table PendingOrder).
 */
public final class PendingOrders {

    private PendingOrders() {
    }

    /**
     * Records the pending flag ("1" pending, "0" not).
     */
    public static void update(String value, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // Each call inserts a new row stamped with Clock.now(); earlier rows are kept, never
        // updated here.
        SqlQuery.execute(conn, "INSERT INTO PendingOrder (Pending, UpdateDate) VALUES (:Pending, :UpdateDate)",
                PcmSql.params("Pending", value, "UpdateDate", Clock.now()), "", closeConnection);
    }
}
