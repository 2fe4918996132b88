package unnamed;

/**
 * Saves one barcode format record; result holds the record as stored. Every failure is kept in
 * taskError, the field the caller reads.
 */
class SaveBarcodeFormatTask extends StorageTask {
    DataRecord result;
    DatabaseException taskError;
    private final DataRecord barcodeFormat;

    SaveBarcodeFormatTask(MiniMarketStorage database, DataRecord barcodeFormat,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.barcodeFormat = barcodeFormat;
    }

    /**
     * Nothing is thrown out of this method despite the throws clause. Callers must check
     * taskError, because result stays null on failure.
     */
    @Override
    void execute() throws DatabaseException {
        try {
            result = database.saveBarcodeFormat(barcodeFormat);
        } catch (DatabaseException e) {
            taskError = e;
        } catch (RuntimeException e) {
            // An unchecked failure is wrapped, so every failure lands in the single taskError
            // field.
            taskError = new DatabaseException(e.getMessage(), e);
        }
    }
}
