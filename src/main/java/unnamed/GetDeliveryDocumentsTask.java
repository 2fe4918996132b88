/*
 * Wraps a query-driven read of delivery documents in a StorageTask: the DeliveryQuery is handed to
 * the storage as is, and the records come back as a List in result.
 */
package unnamed;

import java.util.List;

/**
 * Reads the delivery documents a query selects.
 */
class GetDeliveryDocumentsTask extends StorageTask {
    /**
     * Null until execute has run.
     */
    List<DataRecord> result;
    private final DeliveryQuery query;

    GetDeliveryDocumentsTask(MiniMarketStorage database, DeliveryQuery query,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.query = query;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getDeliveryDocuments(query);
    }
}
