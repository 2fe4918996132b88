package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.DataRecord;
import unnamed.DbConnection;
import unnamed.DatabaseException2;
import unnamed.PcmParameter;
import unnamed.SqlQuery;

/**
 * A parameter of the program as stored in table Parameter (the program's own connection '' and
 * the whole configuration, scope ''), by section and name. The pcm parameters of
 * {@link PcmParameter} are kept in section "_pcm" under the constant's name.
 */
public class ParamEntry {

    private final String value;

    private ParamEntry(String value) {
        this.value = value;
    }

    /**
     * The value of the pcm parameter; empty when it is not stored or holds null.
     */
    public static String getValue(DbConnection conn, PcmParameter parameter) throws DatabaseException2 {
        // The connection stays open; a missing row and a stored null both give "", so callers
        // cannot tell them apart.
        ParamEntry entry = find(conn, "_pcm", parameter.name(), false);
        return entry == null || entry.value() == null ? "" : entry.value();
    }

    /**
     * The parameter of the section and name, or null when it is not stored.
     */
    public static ParamEntry find(DbConnection conn, String section, String name, boolean closeConnection) throws DatabaseException2 {
        // Connection and Scope are fixed to ''; when several rows match, only the first is read.
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT Value FROM Parameter WHERE Connection = '' AND Scope = ''"
                + " AND Section = :Section AND Name = :Name", PcmSql.params("Section", section, "Name", name), null, closeConnection);
        return row == null ? null : new ParamEntry(row.getString("Value"));
    }

    public String value() {
        return value;
    }
}
