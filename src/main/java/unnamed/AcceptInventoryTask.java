package unnamed;

/**
 * Accepts a stocktaking document; cancel is the caller's monitor the storage watches for
 * cancelling, and a record that cannot be read goes to readError.
 */
class AcceptInventoryTask extends StorageTask {
    DataRecord result;
    private final DataRecord inventory;
    private final ProgressMonitor cancel;

    AcceptInventoryTask(MiniMarketStorage database, DataRecord inventory, ProgressMonitor monitor,
            ProgressMonitor cancel) {
        super(database, monitor);
        this.inventory = inventory;
        this.cancel = cancel;
    }

    @Override
    void execute() throws DatabaseException, ReadFailedException {
        // Nothing is caught here: a DatabaseException or ReadFailedException leaves execute, and
        // result then stays null.
        result = database.acceptInventory(inventory, cancel);
    }
}
