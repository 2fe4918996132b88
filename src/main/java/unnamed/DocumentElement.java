package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * An element (a free text line) of a head-office document (table DocumentElement).
 */
public class DocumentElement {

    private int documentId;
    private int position;
    private String text;

    /**
     * Inserts one row on each call; nothing here deletes the document's earlier elements.
     */
    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        SqlQuery.execute(conn, "INSERT INTO DocumentElement (DocId, Position, Text) VALUES (:DocId, :Position, :Text)",
                PcmSql.params("DocId", documentId, "Position", position, "Text", text), "", closeConnection);
    }
}
