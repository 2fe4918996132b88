package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

import java.util.ArrayList;

/**
 * A charge of an order (document type 5, table DocumentCharge), e.g. transport, with its
 * allocations to the positions.
 */
public class DocumentCharge {

    /**
     * Null until save has inserted the charge.
     */
    private Integer id;
    private int documentId;
    private int type;
    private Amount value = Amounts.ZERO;
    private ArrayList<ChargeAllocation> allocations = new ArrayList<ChargeAllocation>();

    public static void deleteForDocument(int docId, DbConnection conn) throws DatabaseException2 {
        // Deletes every charge of the document in one statement.
        SqlQuery.execute(conn, "DELETE FROM DocumentCharge WHERE DocId = :DocId", PcmSql.params("DocId", docId), "", false);
    }

    /**
     * Inserts the charge; it gets its id.
     */
    public void save(DbConnection conn) throws DatabaseException2 {
        // RETURNING gives the generated ChargeId. Each call inserts a new row, so saving twice
        // gives two charges. Only the charge row is written; allocations are not written here.
        id = SqlQuery.selectFirst(conn, "INSERT INTO DocumentCharge (DocId, ChargeType, Value) VALUES (:DocId, :ChargeType, :Value)"
                + " RETURNING ChargeId", PcmSql.params("DocId", documentId, "ChargeType", type, "Value", value), null, false)
                .getInteger("ChargeId");
    }

    public Integer getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public ArrayList<ChargeAllocation> getAllocations() {
        return allocations;
    }
}
