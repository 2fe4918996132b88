/*
 * Runnable that lists the customer scopes from the owner's data source on a worker thread, passing
 * the customer-account flag along. After the ProgressMonitor finishes, readAllCustomers checks
 * error first and otherwise maps result.
 */
package unnamed;

import java.util.List;

class CustomerListTask implements Runnable {
    final CustomerManager owner;
    List<DataRecord> result;
    DatabaseException error;
    private ProgressMonitor latch;

    CustomerListTask(CustomerManager owner, ProgressMonitor latch) {
        this.owner = owner;
        this.result = null;
        this.error = null;
        this.latch = null;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.result = this.owner.dataSource.listScopes(this.owner.customerAccountsEnabled);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            // Runtime failures are wrapped, so error is the single failure channel.
            this.error =  new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
