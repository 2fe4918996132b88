/*
 * Loads one delivery document by its id through the storage and keeps it in result, for the caller
 * to read once execute has run.
 */
package unnamed;

/**
 * Loads one delivery document.
 */
class LoadDeliveryDocumentTask extends StorageTask {
    DataRecord result;
    private final ConfigScope deliveryId;

    LoadDeliveryDocumentTask(MiniMarketStorage database, ConfigScope deliveryId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.deliveryId = deliveryId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.loadDeliveryDocument(deliveryId);
    }
}
