/*
 * Runnable that deletes one discount-level scope through the owner's data source on a worker
 * thread. deleteDiscountLevel waits on the ProgressMonitor and then rethrows error if the delete
 * failed.
 */
package unnamed;

class DiscountLevelDeleteTask implements Runnable {
    final CustomerManager owner;
    DatabaseException error;
    private ConfigScope customer;
    private ProgressMonitor latch;

    DiscountLevelDeleteTask(CustomerManager owner, ConfigScope scope, ProgressMonitor latch) {
        this.owner = owner;
        this.error = null;
        this.latch = null;
        this.customer = scope;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.owner.dataSource.deleteDiscountScope(this.customer);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            // Signalled in finally, so the waiting caller is released on success and failure
            // alike.
            this.latch.finish();
        }
    }
}
