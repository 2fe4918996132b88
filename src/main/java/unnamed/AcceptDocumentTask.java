package unnamed;

/**
 * Accepts a document; result holds the record as stored. A storage failure goes to databaseError,
 * any other to taskError.
 */
class AcceptDocumentTask extends StorageTask {
    DataRecord result;
    Exception taskError;
    private final DataRecord record;

    AcceptDocumentTask(MiniMarketStorage database, DataRecord record, ProgressMonitor monitor) {
        super(database, monitor);
        this.record = record;
    }

    @Override
    void execute() throws DatabaseException {
        try {
            result = database.acceptDocument(record);
        } catch (RuntimeException e) {
            taskError = e;
        }
    }
}
