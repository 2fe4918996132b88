/*
 * Wraps a lookup of a delivery document by its number string in a StorageTask; execute passes the
 * number unchanged and keeps the record in result.
 */
package unnamed;

/**
 * Reads the delivery document with the given number.
 */
class GetDeliveryDocumentByNumberTask extends StorageTask {
    /**
     * Null until execute has run.
     */
    DataRecord result;
    private final String number;

    GetDeliveryDocumentByNumberTask(MiniMarketStorage database, String number,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.number = number;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getDeliveryDocumentByNumber(number);
    }
}
