/*
 * A storage task that, when run, asks its database to reset the state of the document whose id it
 * was given.
 */
package unnamed;

/**
 * Resets the state of a document.
 */
class ResetDocumentStateTask extends StorageTask {
    private final ConfigScope documentId;

    ResetDocumentStateTask(MiniMarketStorage database, ConfigScope documentId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.documentId = documentId;
    }

    @Override
    void execute() throws DatabaseException {
        database.resetDocumentState(documentId);
    }
}
