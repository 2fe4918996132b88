/*
 * Reads one category record by key from the category repository's data source, on a worker thread.
 * The record goes to result and any failure to error, with runtime exceptions wrapped as
 * DatabaseException. result stays null on failure, and finish always runs.
 */
package unnamed;

class LoadCategoryTask implements Runnable {
    final CategoryRepository owner;
    DataRecord result;
    DatabaseException error;
    private ConfigScope key = null;
    private ProgressMonitor latch = null;

    LoadCategoryTask(CategoryRepository ext, ConfigScope key, ProgressMonitor latch) {
        this.owner = ext;

        this.result = null;
        this.error = null;

        this.latch = null;
        this.key = key;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.result = this.owner.dispatcher.readCategory(this.key);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
