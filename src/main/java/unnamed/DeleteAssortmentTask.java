/*
 * Deletes the assortment with the given key from MiniMarketStorage as a StorageTask, which is
 * given the storage and the monitor.
 */
package unnamed;

/**
 * Deletes one assortment from the local storage.
 */
class DeleteAssortmentTask extends StorageTask {
    private final ConfigScope assortmentId;

    DeleteAssortmentTask(MiniMarketStorage database, ConfigScope assortmentId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.assortmentId = assortmentId;
    }

    /**
     * A DatabaseException from the delete is passed on unchanged.
     */
    @Override
    void execute() throws DatabaseException {
        database.deleteAssortment(assortmentId);
    }
}
