package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * An extra piece of information of a head-office document (table DocumentInfo): a value of a
 * type, e.g. 28 the external document number, 119 the pending flag.
 */
public class DocumentInfo {

    /**
     * Plain holder of one DocumentInfo row; insert, update and delete write it straight to the
     * table.
     */
    private int documentId;
    private int type;
    private String value;

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void insert(DbConnection conn) throws DatabaseException2 {
        // Runs on the caller's connection and leaves it open (the last argument false).
        SqlQuery.execute(conn, "INSERT INTO DocumentInfo (DocId, InfoType, InfoValue) VALUES (:DocId, :InfoType, :InfoValue)",
                PcmSql.params("DocId", documentId, "InfoType", type, "InfoValue", value), "", false);
    }

    public void update(DbConnection conn) throws DatabaseException2 {
        // Only the value changes; the document id and type pick the row, so an info never inserted
        // is not created here.
        SqlQuery.execute(conn, "UPDATE DocumentInfo SET InfoValue = :InfoValue WHERE DocId = :DocId AND InfoType = :InfoType",
                PcmSql.params("DocId", documentId, "InfoType", type, "InfoValue", value), "", false);
    }

    /**
     * Deletes the infos of a type that hold the value.
     */
    public static void delete(DbConnection conn, String value, int type, boolean closeConnection) throws DatabaseException2 {
        // Matches by value and type in every document, not by document id, so all infos of that
        // type holding this value go.
        SqlQuery.execute(conn, "DELETE FROM DocumentInfo WHERE InfoValue = :InfoValue AND InfoType = :InfoType",
                PcmSql.params("InfoValue", value, "InfoType", type), "", closeConnection);
    }
}
