/*
 * Loads the id and type of a document from ImportDocument, either by its own id or by following
 * DocumentLink from the linking document; both queries feed the one row mapper, so each gives null
 * when no row comes back.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * The header of a document another one links to: its id and type.
 */
public class LinkedDocument {

    private int id;
    private int documentType;

    public int getId() {
        return id;
    }

    public int getDocumentType() {
        return documentType;
    }

    public static LinkedDocument load(int docId, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // The connection and its close flag go straight to the query helper; this method adds only
        // the id parameter.
        return read(SqlQuery.selectFirst(conn, "SELECT DocId, DocumentType FROM ImportDocument WHERE DocId = :DocId",
                PcmSql.params("DocId", docId), null, closeConnection));
    }

    /**
     * The document the given one links to; null when it links to none.
     */
    public static LinkedDocument findForDocument(int docId, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        return read(SqlQuery.selectFirst(conn, "SELECT d.DocId, d.DocumentType FROM DocumentLink l JOIN ImportDocument d"
                + " ON d.DocId = l.LinkedDocId WHERE l.DocId = :DocId", PcmSql.params("DocId", docId), null, closeConnection));
    }

    private static LinkedDocument read(DataRecord row) {
        // A missing row maps to null rather than to an empty object.
        if (row == null) {
            return null;
        }
        LinkedDocument doc = new LinkedDocument();
        doc.id = ImportSql.number(row, "DocId");
        doc.documentType = ImportSql.number(row, "DocumentType");
        return doc;
    }
}
