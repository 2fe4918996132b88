/*
 * Looks up a product through a ProductReference rather than an id: execute passes the reference to
 * the storage and keeps the returned record in result.
 */
package unnamed;

import pl.com.galnolix.pos72db.ProductReference;

/**
 * Reads the product record a reference points to.
 */
class GetProductByDataTask extends StorageTask {
    DataRecord result;
    /**
     * Kept from construction and passed unchanged to every execute.
     */
    private final ProductReference reference;

    GetProductByDataTask(MiniMarketStorage database, ProductReference reference,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.reference = reference;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getProductByData(reference);
    }
}
