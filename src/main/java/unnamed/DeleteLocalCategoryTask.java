/*
 * Deletes the category with the given key from MiniMarketStorage as a StorageTask, which is given
 * the storage and the monitor.
 */
package unnamed;

/**
 * Deletes one category from the local storage.
 */
class DeleteLocalCategoryTask extends StorageTask {
    private final ConfigScope categoryId;

    DeleteLocalCategoryTask(MiniMarketStorage database, ConfigScope categoryId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.categoryId = categoryId;
    }

    /**
     * A DatabaseException from the delete is passed on unchanged.
     */
    @Override
    void execute() throws DatabaseException {
        database.deleteCategory(categoryId);
    }
}
