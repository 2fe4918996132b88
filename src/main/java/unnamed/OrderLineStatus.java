/*
 * Looks up whether each listed order line is active, with one query per id, and returns a map from
 * id to flag.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Whether order lines are active (table OrderLine, column Active).
 */
public final class OrderLineStatus {

    private OrderLineStatus() {
    }

    /**
     * The active flag of each listed order line that is stored.
     */
    public static HashMap<Integer, Boolean> loadActive(ArrayList<Integer> orderLineIds, DbConnection conn, boolean closeConnection)
            throws DatabaseException2 {
        HashMap<Integer, Boolean> active = new HashMap<Integer, Boolean>();
        try {
            for (Integer id : orderLineIds) {
                // Null ids are skipped, so they reach neither the query nor the map.
                if (id == null) {
                    continue;
                }
                DataRecord row = SqlQuery.selectFirst(conn, "SELECT Active FROM OrderLine WHERE OrderLineId = :OrderLineId",
                        PcmSql.params("OrderLineId", id), null, false);
                // An id with no stored row gets no key, so a missing key means not stored rather
                // than inactive.
                if (row != null) {
                    // Only an Active value of exactly 1 gives true.
                    active.put(id, ImportSql.number(row, "Active") == 1);
                }
            }
        } finally {
            // The close choice runs even when a query throws.
            ImportSql.close(conn, closeConnection);
        }
        return active;
    }
}
