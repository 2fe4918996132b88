/*
 * Deletes the customer with the given key from MiniMarketStorage as a StorageTask, which is given
 * the storage and the monitor.
 */
package unnamed;

/**
 * Deletes one customer from the local storage.
 */
class DeleteCustomerTask extends StorageTask {
    private final ConfigScope customerId;

    DeleteCustomerTask(MiniMarketStorage database, ConfigScope customerId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.customerId = customerId;
    }

    /**
     * A DatabaseException from the delete is passed on unchanged.
     */
    @Override
    void execute() throws DatabaseException {
        database.deleteCustomer(customerId);
    }
}
