package unnamed;

/**
 * Saves one VAT rate record; result holds the record as stored.
 */
class SaveVatRateTask extends StorageTask {
    DataRecord result;
    private final DataRecord vatRate;

    SaveVatRateTask(MiniMarketStorage database, DataRecord vatRate, ProgressMonitor monitor) {
        super(database, monitor);
        this.vatRate = vatRate;
    }

    @Override
    void execute() throws DatabaseException {
        // Left null if saveVatRate throws.
        result = database.saveVatRate(vatRate);
    }
}
