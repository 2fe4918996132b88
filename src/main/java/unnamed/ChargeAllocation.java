package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * The part of an order's charge that falls on one position (table ChargeAllocation).
 */
public class ChargeAllocation {

    private int documentId;
    private Integer itemId;
    private Object itemKey;
    private Integer chargeId;
    private int chargeType;
    /**
     * Starts at zero, so an allocation saved without a value stores 0.
     */
    private Amount value = Amounts.ZERO;

    /**
     * Whether the head office allocates charges to positions: always.
     */
    public static boolean isEnabled() {
        // This never returns false, so allocation always applies.
        return true;
    }

    public static void deleteForDocument(DbConnection conn, int docId) throws DatabaseException2 {
        // Removes every allocation of the document and leaves the connection open (last argument
        // false).
        SqlQuery.execute(conn, "DELETE FROM ChargeAllocation WHERE DocId = :DocId", PcmSql.params("DocId", docId), "", false);
    }

    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // Inserts a new row on each call; the named parameters must match the :names in the SQL.
        SqlQuery.execute(conn, "INSERT INTO ChargeAllocation (DocId, ItemId, ChargeId, ChargeType, Value) VALUES (:DocId, :ItemId,"
                + " :ChargeId, :ChargeType, :Value)", PcmSql.params("DocId", documentId, "ItemId", itemId, "ChargeId", chargeId,
                "ChargeType", chargeType, "Value", value), "", closeConnection);
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    /** The item id of the position the part falls on, as the source names it. */
    public Object getItemKey() {
        return itemKey;
    }

    public void setChargeId(Integer chargeId) {
        this.chargeId = chargeId;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }
}
