/*
 * Stores a category record through the repository's data source on a worker thread. It keeps the
 * returned record in result, which saveCategory puts back on the category. Failures become
 * DatabaseException in error, and finish always runs.
 */
package unnamed;

class SaveCategoryTask implements Runnable {
    final CategoryRepository owner;
    DataRecord result;
    DataRecord input;
    DatabaseException error;
    private ProgressMonitor latch;

    SaveCategoryTask(CategoryRepository ext, DataRecord record, ProgressMonitor latch) {
        this.owner = ext;

        this.result = null;
        this.input = null;
        this.error = null;

        this.latch = null;
        this.input = record;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.result = this.owner.dispatcher.storeCategory(this.input);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } catch (LookupException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
