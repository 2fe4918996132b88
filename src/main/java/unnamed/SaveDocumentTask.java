package unnamed;

/**
 * Saves a document record; result holds the record as stored. A storage failure goes to
 * databaseError, any other to taskError.
 */
class SaveDocumentTask extends StorageTask {
    DataRecord result;
    Exception taskError;
    private final DataRecord record;

    SaveDocumentTask(MiniMarketStorage database, DataRecord record, ProgressMonitor monitor) {
        super(database, monitor);
        this.record = record;
    }

    /**
     * A DatabaseException still propagates out of execute. Only unchecked failures are caught and
     * kept in taskError.
     */
    @Override
    void execute() throws DatabaseException {
        try {
            result = database.saveDocument(record);
        } catch (RuntimeException e) {
            // result stays null when this branch runs.
            taskError = e;
        }
    }
}
