/*
 * Wraps a read of one delivery document by id in a StorageTask; execute keeps the record the
 * storage returns in result.
 */
package unnamed;

/**
 * Reads one delivery document record.
 */
class GetDeliveryDocumentTask extends StorageTask {
    /**
     * Null until execute has run; a DatabaseException from the storage leaves it null.
     */
    DataRecord result;
    private final ConfigScope deliveryId;

    GetDeliveryDocumentTask(MiniMarketStorage database, ConfigScope deliveryId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.deliveryId = deliveryId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getDeliveryDocument(deliveryId);
    }
}
