/*
 * Wraps a read of the most recently imported documents in a StorageTask; execute passes count to
 * the storage unchanged and keeps the list in result.
 */
package unnamed;

/**
 * Reads the most recently imported documents.
 */
class GetLastImportDocumentsTask extends StorageTask {
    DocumentList result;
    private final int count;

    GetLastImportDocumentsTask(MiniMarketStorage database, int count, ProgressMonitor monitor) {
        super(database, monitor);
        this.count = count;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getLastImportDocuments(count);
    }
}
