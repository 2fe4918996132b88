package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * The extra values of a head-office document, as a whole.
 */
public final class DocumentExtras {

    private DocumentExtras() {
    }

    /**
     * Removes every extra of the document; for a document with none, the table is left unchanged.
     */
    public static void deleteForDocument(int docId, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        SqlQuery.execute(conn, "DELETE FROM DocumentExtra WHERE DocId = :DocId", PcmSql.params("DocId", docId), "",
                closeConnection);
    }
}
