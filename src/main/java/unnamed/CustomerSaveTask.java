/*
 * Runnable that writes one customer record through the owner's data source on a worker thread and
 * keeps the record that writeScope returned. writeCustomer waits on the ProgressMonitor and copies
 * result back into the customer when error is null.
 */
package unnamed;

class CustomerSaveTask implements Runnable {
    final CustomerManager owner;
    DataRecord result;
    DatabaseException error;
    private DataRecord customer;
    private ProgressMonitor latch;

    CustomerSaveTask(CustomerManager owner, DataRecord customer, ProgressMonitor latch) {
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
            this.result = this.owner.dataSource.writeScope(this.customer);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            // Runtime and lookup failures become DatabaseException, so the caller checks a single
            // type.
            this.error =  new DatabaseException(e.getMessage(), e);
        } catch (LookupException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            // Always signalled, so writeCustomer stops waiting even when the write fails.
            this.latch.finish();
        }
    }
}
