package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A text of a document position by its meaning (table TekstPoz: DokId, Kolejnosc, Znaczenie,
 * Tekst).
 */
public class PositionNote {

    private final String text;

    private PositionNote(String text) {
        this.text = text;
    }

    /**
     * The position's text of the meaning, or null when it has none.
     */
    public static PositionNote load(int docId, int position, int meaning, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // Only the first matching row is used.
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT Tekst FROM TekstPoz WHERE DokId = :DokId AND Kolejnosc = :Kolejnosc"
                + " AND Znaczenie = :Znaczenie", PcmSql.params("DokId", docId, "Kolejnosc", position, "Znaczenie", meaning), null,
                closeConnection);
        // The text may be null even when a note is returned, if the stored Tekst is null.
        return row == null ? null : new PositionNote(row.getString("Tekst"));
    }

    public String getText() {
        return text;
    }
}
