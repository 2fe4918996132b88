/*
 * Deletes the discount level with the given key from MiniMarketStorage as a StorageTask, which is
 * given the storage and the monitor.
 */
package unnamed;

/**
 * Deletes one discount level from the local storage.
 */
class DeleteDiscountLevelTask extends StorageTask {
    private final ConfigScope discountLevelId;

    DeleteDiscountLevelTask(MiniMarketStorage database, ConfigScope discountLevelId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.discountLevelId = discountLevelId;
    }

    /**
     * A DatabaseException from the delete is passed on unchanged.
     */
    @Override
    void execute() throws DatabaseException {
        database.deleteDiscountLevel(discountLevelId);
    }
}
