package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * An entry of the document log (table PcmLog): a text of a kind about the document RefId.
 */
public class LogEntry {

    private int refId;
    private int kind;
    private String text;

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The connection is never closed here, so the caller owns it; unset fields are stored as 0 and
     * null.
     */
    public void save(DbConnection conn) throws DatabaseException2 {
        SqlQuery.execute(conn, "INSERT INTO PcmLog (RefId, Kind, Text) VALUES (:RefId, :Kind, :Text)",
                PcmSql.params("RefId", refId, "Kind", kind, "Text", text), "", false);
    }
}
