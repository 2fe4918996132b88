/*
 * Runnable that writes one discount-level record on a worker thread and keeps the record the data
 * source returned. writeDiscountLevel waits on the ProgressMonitor, then copies result back unless
 * error is set.
 */
package unnamed;

class DiscountLevelSaveTask implements Runnable {
    final CustomerManager owner;
    DataRecord result;
    DatabaseException error;
    private DataRecord customer;
    private ProgressMonitor latch;

    DiscountLevelSaveTask(CustomerManager owner, DataRecord customer, ProgressMonitor latch) {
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
            this.result = this.owner.dataSource.writeDiscountScope(this.customer);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            // Runtime failures are wrapped, so the caller checks one field.
            this.error =  new DatabaseException(e.getMessage(), e);
        } finally {
            // Signalled in finally, so the caller is released even after a failed write.
            this.latch.finish();
        }
    }
}
