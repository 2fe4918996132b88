package unnamed;

import pl.com.galnolix.pcm72.pcmrepl.PcmSql;

/**
 * A product as the head office's source knows it (table SourceItem): its external id and how
 * its lines are priced (calculation type 3: by the bull pack).
 */
public class SourceItem {

    private final int externalId;
    private final int calcType;

    public SourceItem(int externalId, int calcType) {
        this.externalId = externalId;
        this.calcType = calcType;
    }

    public int getExternalId() {
        return externalId;
    }

    public int getCalcType() {
        return calcType;
    }

    /**
     * Drops the relation of a document's position to its parent position.
     */
    public static void deleteRelation(DbConnection conn, int docId, int parentId, boolean closeConnection) throws DatabaseException2 {
        // Deletes every relation row with this document and parent pair, whatever its child, so
        // several rows may go at once. The ids are passed as named parameters, not joined into the
        // SQL text.
        SqlQuery.execute(conn, "DELETE FROM ItemRelation WHERE DocId = :DocId AND ParentId = :ParentId",
                PcmSql.params("DocId", docId, "ParentId", parentId), "", closeConnection);
    }
}
