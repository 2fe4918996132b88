/*
 * Runnable that reads one customer record by scope from the owner's data source on a worker
 * thread, passing the owner's customer-account flag. readCustomer starts it, waits on the
 * ProgressMonitor, then checks error before using result.
 */
package unnamed;

class CustomerReadTask implements Runnable {
    final CustomerManager owner;
    DataRecord result;
    DatabaseException error;
    private ConfigScope customer;
    private ProgressMonitor latch;

    CustomerReadTask(CustomerManager owner, ConfigScope customer, ProgressMonitor latch) {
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
            this.result = this.owner.dataSource.readRecordByScope(this.customer, this.owner.customerAccountsEnabled);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            // Runtime failures are wrapped, so the caller only needs to check one exception field.
            this.error =  new DatabaseException(e.getMessage(), e);
        } finally {
            // Finished on every path, so the waiting caller is released whether the read succeeded
            // or failed.
            this.latch.finish();
        }
    }
}
