/*
 * Reads, deletes and writes the properties of a document kept in DocumentProperty, each a value
 * under a group and a name. loadForDocument builds one object per row of a document. save writes
 * an object back by first deleting the row with the same document, name and group and then
 * inserting, so saving a key again replaces its value instead of adding a second row.
 */
package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

import java.util.ArrayList;

/**
 * A property of a head-office document (table DocumentProperty): a value by group and name.
 */
public class DocumentProperty {

    private int documentId;
    private String group;
    private String name;
    private String value;

    /**
     * Whether the head office keeps document properties: always.
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * The query is opened with false as its close flag so the cursor can be read. The finally
     * block closes the cursor and then applies closeConnection, both on success and after a read
     * error.
     */
    public static ArrayList<DocumentProperty> loadForDocument(int docId, DbConnection conn, boolean closeConnection)
            throws DatabaseException2 {
        ArrayList<DocumentProperty> list = new ArrayList<DocumentProperty>();
        RecordCursor rows = SqlQuery.query(conn, "SELECT PropertyGroup, Name, Value FROM DocumentProperty WHERE DocId = :DocId",
                PcmSql.params("DocId", docId), null, false);
        try {
            while (rows.next()) {
                DataRecord row = rows.getRecord();
                DocumentProperty property = new DocumentProperty();
                property.documentId = docId;
                property.group = row.getString("PropertyGroup");
                property.name = row.getString("Name");
                property.value = row.getString("Value");
                list.add(property);
            }
        } catch (DataException e) {
            // Wraps the read error in the declared DatabaseException2, keeping the original as the
            // cause.
            throw new DatabaseException2(e.getMessage(), e);
        } finally {
            rows.close();
            ImportSql.close(conn, closeConnection);
        }
        return list;
    }

    public static void delete(DbConnection conn, int docId, String name, String group, boolean closeConnection)
            throws DatabaseException2 {
        SqlQuery.execute(conn, "DELETE FROM DocumentProperty WHERE DocId = :DocId AND Name = :Name AND PropertyGroup = :PropertyGroup",
                PcmSql.params("DocId", docId, "Name", name, "PropertyGroup", group), "", closeConnection);
    }

    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        // The delete gets false as its close flag and only the insert gets closeConnection, so a
        // requested close is left to the second of the two statements.
        delete(conn, documentId, name, group, false);
        SqlQuery.execute(conn, "INSERT INTO DocumentProperty (DocId, PropertyGroup, Name, Value) VALUES (:DocId, :PropertyGroup,"
                + " :Name, :Value)", PcmSql.params("DocId", documentId, "PropertyGroup", group, "Name", name, "Value", value), "",
                closeConnection);
    }

    /** The property's key: its group and name. */
    public String getKey() {
        // Example: group "Print" and name "Copies" give "Print/Copies"; a null group or name shows
        // up in the key as "null".
        return group + "/" + name;
    }

    public int getDocumentId() {
        return documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }
}
