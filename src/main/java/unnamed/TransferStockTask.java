/*
 * A StorageTask whose execute makes a single database.transferStock call with the two document
 * ids, the delivery, the target numbers and the expected status, then keeps what that call
 * returns.
 */
package unnamed;

/**
 * Transfers stock from one document to another; record holds the resulting document record.
 */
class TransferStockTask extends StorageTask {
    /**
     * Package-visible and not final: null until execute has run, then transferStock's result for
     * callers to read afterwards; a DatabaseException leaves it unset.
     */
    DataRecord record;
    private final ConfigScope fromDocumentId;
    private final ConfigScope toDocumentId;
    private final ConfigScope deliveryId;
    private final DataList targetNumbers;
    private final int expectedStatus;

    TransferStockTask(MiniMarketStorage database, ConfigScope fromDocumentId,
            ConfigScope toDocumentId, ConfigScope deliveryId, ProgressMonitor monitor,
            DataList targetNumbers, int expectedStatus) {
        super(database, monitor);
        this.fromDocumentId = fromDocumentId;
        this.toDocumentId = toDocumentId;
        this.deliveryId = deliveryId;
        this.targetNumbers = targetNumbers;
        this.expectedStatus = expectedStatus;
    }

    @Override
    void execute() throws DatabaseException {
        record = database.transferStock(fromDocumentId, toDocumentId, deliveryId, targetNumbers,
                expectedStatus);
    }
}
