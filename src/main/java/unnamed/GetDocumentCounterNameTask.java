/*
 * Wraps a lookup of a document counter's name by its numeric id in a StorageTask; execute keeps
 * the name in result.
 */
package unnamed;

/**
 * Reads the name of a document counter.
 */
class GetDocumentCounterNameTask extends StorageTask {
    /**
     * Null until execute has run.
     */
    String result;
    private final int counterId;

    GetDocumentCounterNameTask(MiniMarketStorage database, int counterId, ProgressMonitor monitor) {
        super(database, monitor);
        this.counterId = counterId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getDocumentCounterName(counterId);
    }
}
