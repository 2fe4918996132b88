/*
 * Deletes the VAT rate with the given key from MiniMarketStorage as a StorageTask, which is given
 * the storage and the monitor.
 */
package unnamed;

/**
 * Deletes one VAT rate from the local storage.
 */
class DeleteVatRateTask extends StorageTask {
    private final ConfigScope vatRateId;

    DeleteVatRateTask(MiniMarketStorage database, ConfigScope vatRateId, ProgressMonitor monitor) {
        super(database, monitor);
        this.vatRateId = vatRateId;
    }

    /**
     * A DatabaseException from the delete is passed on unchanged.
     */
    @Override
    void execute() throws DatabaseException {
        database.deleteVatRate(vatRateId);
    }
}
