package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * The discount of a head-office document (table DocumentDiscount): a percent.
 */
public class DocumentDiscount {

    private int documentId;
    /**
     * Starts at zero, so a save with no percent set writes zero, never null.
     */
    private Amount percent = Amounts.ZERO;

    /**
     * Replaces the stored discount: deletes the document's row, then inserts one, so repeated
     * saves leave a single row. The delete always passes false; only the insert, the last
     * statement, gets the caller's closeConnection flag.
     */
    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        SqlQuery.execute(conn, "DELETE FROM DocumentDiscount WHERE DocId = :DocId", PcmSql.params("DocId", documentId), "", false);
        SqlQuery.execute(conn, "INSERT INTO DocumentDiscount (DocId, Percent) VALUES (:DocId, :Percent)",
                PcmSql.params("DocId", documentId, "Percent", percent), "", closeConnection);
    }

    /** Writes the discount as the document's discount settings: {@link #save(boolean, DbConnection, boolean)}. */
    public void save(DbConnection conn) throws DatabaseException2 {
        save(true, conn, false);
    }
}
