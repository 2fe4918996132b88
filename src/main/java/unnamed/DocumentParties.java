/*
 * Holds one document's id and its buyer and receiver ids, and writes them as a single
 * DocumentParty row. It can also remove every party row of a document.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * The parties of an order or delivery (table DocumentParty): the buyer and the receiver.
 */
public class DocumentParties {

    private int documentId;
    private Integer buyerId;
    private Integer receiverId;

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    /**
     * The filter uses DocId alone, so every party row of that document goes. The last flag is
     * always false here, while save passes on its caller's flag.
     */
    public static void deleteForDocument(DbConnection conn, int docId) throws DatabaseException2 {
        SqlQuery.execute(conn, "DELETE FROM DocumentParty WHERE DocId = :DocId", PcmSql.params("DocId", docId), "", false);
    }

    /**
     * Inserts one row from the fields as they are set. Buyer and receiver are Integer, so either
     * can be passed on as null.
     */
    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        SqlQuery.execute(conn, "INSERT INTO DocumentParty (DocId, BuyerId, ReceiverId) VALUES (:DocId, :BuyerId, :ReceiverId)",
                PcmSql.params("DocId", documentId, "BuyerId", buyerId, "ReceiverId", receiverId), "", closeConnection);
    }
}
