/*
 * Deletes the barcode format with the given key from MiniMarketStorage as a StorageTask, which is
 * given the storage and the monitor.
 */
package unnamed;

/**
 * Deletes one barcode format from the local storage.
 */
class DeleteBarcodeFormatTask extends StorageTask {
    private final ConfigScope barcodeFormatId;

    DeleteBarcodeFormatTask(MiniMarketStorage database, ConfigScope barcodeFormatId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.barcodeFormatId = barcodeFormatId;
    }

    /**
     * A DatabaseException from the delete is passed on unchanged.
     */
    @Override
    void execute() throws DatabaseException {
        database.deleteBarcodeFormat(barcodeFormatId);
    }
}
