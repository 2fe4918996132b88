/*
 * Removes a category by key through the category repository's data source, on a worker thread.
 * Database, runtime and lookup failures are all stored as a DatabaseException in error. The
 * monitor is finished in the finally block, so the waiting caller always wakes and then checks
 * error.
 */
package unnamed;

class DeleteCategoryTask implements Runnable {
    final CategoryRepository owner;
    DatabaseException error;
    private ConfigScope key = null;
    private ProgressMonitor latch = null;

    DeleteCategoryTask(CategoryRepository ext, ConfigScope key, ProgressMonitor latch) {
        this.owner = ext;

        this.error = null;

        this.latch = null;
        this.key = key;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.owner.dispatcher.removeCategory(this.key);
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
