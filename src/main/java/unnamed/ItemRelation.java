package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * A relation of a document's position to a parent position (table ItemRelation), of a type
 * (21: the position was made from the parent).
 */
public class ItemRelation {

    private int documentId;
    private int itemId;
    private int parentId;
    private int type;

    public void save(boolean update, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
        try {
            // The row is deleted first, so saving the same document, item and parent again leaves
            // one row, and a changed type replaces the old one.
            SqlQuery.execute(conn, "DELETE FROM ItemRelation WHERE DocId = :DocId AND ItemId = :ItemId AND ParentId = :ParentId",
                    PcmSql.params("DocId", documentId, "ItemId", itemId, "ParentId", parentId), "", false);
            SqlQuery.execute(conn, "INSERT INTO ItemRelation (DocId, ItemId, ParentId, RelationType) VALUES (:DocId, :ItemId,"
                    + " :ParentId, :RelationType)", PcmSql.params("DocId", documentId, "ItemId", itemId, "ParentId", parentId,
                    "RelationType", type), "", false);
        } finally {
            // When asked to, the connection is closed even if a statement fails.
            ImportSql.close(conn, closeConnection);
        }
    }

    /**
     * The document's relation of the type to the parent position; null when there is none.
     */
    public static ItemRelation find(int docId, int parentId, int type, DbConnection conn, boolean closeConnection)
            throws DatabaseException2 {
        // Only the first matching row is read, so if several positions were made from one parent,
        // only one of them is returned.
        DataRecord row = SqlQuery.selectFirst(conn, "SELECT ItemId FROM ItemRelation WHERE DocId = :DocId AND ParentId = :ParentId"
                + " AND RelationType = :RelationType", PcmSql.params("DocId", docId, "ParentId", parentId, "RelationType", type),
                null, closeConnection);
        if (row == null) {
            return null;
        }
        ItemRelation relation = new ItemRelation();
        relation.documentId = docId;
        // Document, parent and type come from the arguments; only ItemId is read from the row.
        relation.itemId = ImportSql.number(row, "ItemId");
        relation.parentId = parentId;
        relation.type = type;
        return relation;
    }
}
