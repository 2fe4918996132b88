package unnamed;

/**
 * Saves a customer with its accounts through the account store on a worker thread; result holds
 * the record as stored, and a failure, unchecked ones included, is kept in databaseError.
 */
class SaveCustomerTask implements Runnable {
    DataRecord result;
    DatabaseException databaseError;
    private final AccountLink accountLink;
    private final DataRecord customer;
    private final ProgressMonitor monitor;

    SaveCustomerTask(AccountLink accountLink, DataRecord customer, ProgressMonitor monitor) {
        this.accountLink = accountLink;
        this.customer = customer;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            // The call is on the worker thread. The caller should read result only after the
            // monitor is finished, and a null result means databaseError is set.
            this.result = this.accountLink.saveCustomer(this.customer);
        } catch (DatabaseException e) {
            this.databaseError = e;
        } catch (RuntimeException e) {
            this.databaseError = new DatabaseException(e.getMessage(), e);
        } finally {
            // Released in finally so the caller's wait ends even on failure.
            this.monitor.finish();
        }
    }
}
