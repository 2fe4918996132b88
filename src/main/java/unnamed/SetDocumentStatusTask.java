/*
 * A StorageTask that keeps a document id and status code, and writes them through its
 * MiniMarketStorage when it runs.
 */
package unnamed;

/**
 * Sets the status of a document.
 */
class SetDocumentStatusTask extends StorageTask {
    private final ConfigScope documentId;
    private final int status;

    SetDocumentStatusTask(MiniMarketStorage database, ConfigScope documentId, int status,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.documentId = documentId;
        this.status = status;
    }

    @Override
    void execute() throws DatabaseException {
        // A DatabaseException from the storage reaches execute's caller uncaught.
        database.setDocumentStatus(documentId, status);
    }
}
