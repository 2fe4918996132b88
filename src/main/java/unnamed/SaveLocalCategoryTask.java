package unnamed;

/**
 * Saves one category record in the local storage; result holds the record as stored.
 */
class SaveLocalCategoryTask extends StorageTask {
    DataRecord result;
    private final DataRecord category;

    SaveLocalCategoryTask(MiniMarketStorage database, DataRecord category,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.category = category;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.saveCategory(category);
    }
}
