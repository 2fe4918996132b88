/*
 * Wraps one storage read in a StorageTask: execute fetches the assortment record for the given id
 * and keeps it in result.
 */
package unnamed;

/**
 * Reads one assortment record from the local storage.
 */
class GetAssortmentTask extends StorageTask {
    /**
     * Null until execute has stored the storage's answer here.
     */
    DataRecord result;
    private final ConfigScope assortmentId;

    GetAssortmentTask(MiniMarketStorage database, ConfigScope assortmentId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.assortmentId = assortmentId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getAssortment(assortmentId);
    }
}
