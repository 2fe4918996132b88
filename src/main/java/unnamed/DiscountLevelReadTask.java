/*
 * Runnable that reads one discount-level record by scope on a worker thread for readDiscountLevel.
 * That method waits on the ProgressMonitor and maps result only when error is null.
 */
package unnamed;

class DiscountLevelReadTask implements Runnable {
    final CustomerManager owner;
    DataRecord result;
    DatabaseException error;
    private ConfigScope customer;
    private ProgressMonitor latch;

    DiscountLevelReadTask(CustomerManager owner, ConfigScope customer, ProgressMonitor latch) {
        this.owner = owner;
        this.result = null;
        this.error = null;
        this.latch = null;
        this.customer = customer;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.result = this.owner.dataSource.readDiscountScope(this.customer);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            // Runtime failures are wrapped, so error is the single failure channel.
            this.error =  new DatabaseException(e.getMessage(), e);
        } finally {
            // Finished on every path, so the caller's wait always ends.
            this.latch.finish();
        }
    }
}
