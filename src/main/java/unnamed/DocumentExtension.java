/*
 * Writes the free-description row of one document, keyed by DocId: insert adds the row, and update
 * rewrites Description in every row with that DocId.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * The extension row of a head-office document (table DocumentExtension): a free description.
 */
public class DocumentExtension {

    private int documentId;
    private String description;

    /**
     * Both calls pass false as the last argument, so the connection stays open for the caller.
     */
    public void insert(DbConnection conn) throws DatabaseException2 {
        SqlQuery.execute(conn, "INSERT INTO DocumentExtension (DocId, Description) VALUES (:DocId, :Description)",
                PcmSql.params("DocId", documentId, "Description", description), "", false);
    }

    public void update(DbConnection conn) throws DatabaseException2 {
        SqlQuery.execute(conn, "UPDATE DocumentExtension SET Description = :Description WHERE DocId = :DocId",
                PcmSql.params("DocId", documentId, "Description", description), "", false);
    }
}
