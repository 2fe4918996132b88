package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * An extra value of a head-office document (table DocumentExtra), by name.
 */
public class DocumentExtra {

    private int documentId;
    private String name;
    private String value;

    /**
     * Inserts one row per call; DocumentExtras.deleteForDocument clears all of a document's
     * extras.
     */
    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        SqlQuery.execute(conn, "INSERT INTO DocumentExtra (DocId, Name, Value) VALUES (:DocId, :Name, :Value)",
                PcmSql.params("DocId", documentId, "Name", name, "Value", value), "", closeConnection);
    }
}
