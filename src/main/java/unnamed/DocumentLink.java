/*
 * Writes one link row from a document id to a linked document id, either as an insert or as an
 * update of the existing row.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * A link of a head-office document to another (table DocumentLink), e.g. an order to its
 * delivery.
 */
public class DocumentLink {

    private int documentId;
    private int linkedDocumentId;

    public int getLinkedDocumentId() {
        return linkedDocumentId;
    }

    public void insert(DbConnection conn) throws DatabaseException2 {
        SqlQuery.execute(conn, "INSERT INTO DocumentLink (DocId, LinkedDocId) VALUES (:DocId, :LinkedDocId)",
                PcmSql.params("DocId", documentId, "LinkedDocId", linkedDocumentId), "", false);
    }

    /**
     * Matches on DocId alone, so every link row of the document gets the same LinkedDocId; when no
     * row matches, nothing changes.
     */
    public void update(DbConnection conn) throws DatabaseException2 {
        SqlQuery.execute(conn, "UPDATE DocumentLink SET LinkedDocId = :LinkedDocId WHERE DocId = :DocId",
                PcmSql.params("DocId", documentId, "LinkedDocId", linkedDocumentId), "", false);
    }
}
