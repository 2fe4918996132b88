/*
 * Reads one recipe document by id as a task: execute fetches it from the storage given to
 * StorageTask and leaves it in result, null before the first run.
 */
package unnamed;

/**
 * Reads one recipe document.
 */
class GetRecipeDocumentTask extends StorageTask {
    DataRecord result;
    private final ConfigScope recipeId;

    GetRecipeDocumentTask(MiniMarketStorage database, ConfigScope recipeId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.recipeId = recipeId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getRecipeDocument(recipeId);
    }
}
