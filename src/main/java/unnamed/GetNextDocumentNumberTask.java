/*
 * Wraps the storage's next-document-number read as a task; execute stores the number in result,
 * which stays 0 until it runs.
 */
package unnamed;

/**
 * Reads the next document number.
 */
class GetNextDocumentNumberTask extends StorageTask {
    int result;

    GetNextDocumentNumberTask(MiniMarketStorage database, ProgressMonitor monitor) {
        super(database, monitor);
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getNextDocumentNumber();
    }
}
