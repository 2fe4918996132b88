package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * Removal and counting of the pcm72 documents ({@link PcmDocument}).
 */
public final class DocumentNumbers {

    private DocumentNumbers() {
    }

    /**
     * Deletes the document with its price records.
     */
    public static void delete(Integer docId, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        try {
            // The rows keyed by the document go before its header row in StockDocument.
            SqlQuery.executeAll(conn, new String[] {"DELETE FROM PcmPriceRecord WHERE DocId = :DocId",
                    "DELETE FROM PcmDocument WHERE DocId = :DocId", "DELETE FROM StockDocument WHERE DocId = :DocId"},
                    PcmSql.params("DocId", docId));
        } finally {
            // Closed even when one of the deletes fails; with false the caller keeps the
            // connection open.
            if (closeConnection) {
                conn.close();
            }
        }
    }

    /**
     * The number of documents that have the number id.
     */
    public static int resolveCount(int numberId, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // COUNT(*) always yields one row, so the record is read without a null check; no documents
        // gives 0.
        return SqlQuery.selectFirst(conn, "SELECT COUNT(*) AS Count FROM PcmDocument WHERE NumberId = :NumberId",
                PcmSql.params("NumberId", numberId), null, closeConnection).getInteger("Count");
    }
}
