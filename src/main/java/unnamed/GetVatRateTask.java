package unnamed;

/**
 * Reads one VAT rate record from the local storage.
 */
class GetVatRateTask extends StorageTask {
    DataRecord result;
    private final ConfigScope vatRateId;

    GetVatRateTask(MiniMarketStorage database, ConfigScope vatRateId, ProgressMonitor monitor) {
        super(database, monitor);
        this.vatRateId = vatRateId;
    }

    @Override
    void execute() throws DatabaseException {
        // Reads the rate by id alone, with no date; result stays null on failure.
        result = database.getVatRate(vatRateId);
    }
}
