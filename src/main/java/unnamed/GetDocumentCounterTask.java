/*
 * Wraps a read of a document counter's value at a given date in a StorageTask; execute keeps the
 * int in result.
 */
package unnamed;

/**
 * Reads the value of a document counter for a date.
 */
class GetDocumentCounterTask extends StorageTask {
    /**
     * A primitive, so it reads 0 before execute has run, and that cannot be told apart from a
     * counter value of 0.
     */
    int result;
    private final int counterId;
    private final DateFormatter date;

    GetDocumentCounterTask(MiniMarketStorage database, int counterId, DateFormatter date,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.counterId = counterId;
        this.date = date;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getDocumentCounter(counterId, date);
    }
}
