/*
 * Wraps a read of the documents with the given ids in a StorageTask; execute hands the id array to
 * the storage and keeps the list in result.
 */
package unnamed;

/**
 * Reads the documents with the given ids.
 */
class GetDocumentListByIdsTask extends StorageTask {
    DocumentList result;
    /**
     * Held by reference, so changes made to the array before execute runs reach the storage.
     */
    private final int[] ids;

    GetDocumentListByIdsTask(MiniMarketStorage database, ProgressMonitor monitor, int[] ids) {
        super(database, monitor);
        this.ids = ids;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getDocumentListByIds(ids);
    }
}
