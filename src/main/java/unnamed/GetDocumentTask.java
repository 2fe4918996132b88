/*
 * Wraps a read of one document by id in a StorageTask; execute keeps the record the storage
 * returns in result for the caller.
 */
package unnamed;

/**
 * Reads one document record.
 */
class GetDocumentTask extends StorageTask {
    DataRecord result;
    private final ConfigScope documentId;

    GetDocumentTask(MiniMarketStorage database, ConfigScope documentId, ProgressMonitor monitor) {
        super(database, monitor);
        this.documentId = documentId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getDocument(documentId);
    }
}
