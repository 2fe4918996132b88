package unnamed;

/**
 * Writes a regular document; result holds the record as stored.
 */
class WriteDocumentTask extends StorageTask {
    /**
     * Null until execute succeeds. Read it only after the task has finished.
     */
    DataRecord result;
    private final DataRecord document;

    WriteDocumentTask(MiniMarketStorage database, DataRecord document, ProgressMonitor monitor) {
        super(database, monitor);
        this.document = document;
    }

    @Override
    void execute() throws DatabaseException {
        // The stored record may differ from the one passed in, so callers use result.
        result = database.writeDocument(document);
    }
}
