/*
 * Runnable that deletes one customer scope through the owner's data source on a worker thread and
 * reports back through its error field. deleteCustomer starts it, waits on the ProgressMonitor,
 * then rethrows error if it is set.
 */
package unnamed;

class CustomerDeleteTask implements Runnable {
    final CustomerManager owner;
    DatabaseException error;
    private ConfigScope customer;
    private ProgressMonitor latch;

    CustomerDeleteTask(CustomerManager owner, ConfigScope customer, ProgressMonitor latch) {
        this.owner = owner;
        this.error = null;
        this.latch = null;
        this.customer = customer;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.owner.dataSource.deleteScope(this.customer);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            // Runtime and lookup failures are wrapped, so the caller checks one exception type.
            this.error = new DatabaseException(e.getMessage(), e);
        } catch (LookupException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            // Signalled on every path so the caller's waitForCompletion never hangs.
            this.latch.finish();
        }
    }
}
