package unnamed;

/**
 * Reads the VAT rate record valid on a date; result is null when none is.
 */
class GetVatRateForTask extends StorageTask {
    DataRecord result;
    private final DateFormatter operationDate;
    private final ConfigScope vatRateId;

    /**
     * The order here is monitor second, then the date, then the rate id, unlike GetVatRateTask.
     */
    GetVatRateForTask(MiniMarketStorage database, ProgressMonitor monitor,
            DateFormatter operationDate, ConfigScope vatRateId) {
        super(database, monitor);
        this.operationDate = operationDate;
        this.vatRateId = vatRateId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getVatRateFor(operationDate, vatRateId);
    }
}
