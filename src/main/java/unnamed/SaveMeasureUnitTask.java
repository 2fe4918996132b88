package unnamed;

/**
 * Saves one measure unit record; result holds the record as stored.
 */
class SaveMeasureUnitTask extends StorageTask {
    DataRecord result;
    private final DataRecord measureUnit;

    SaveMeasureUnitTask(MiniMarketStorage database, DataRecord measureUnit,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.measureUnit = measureUnit;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.saveMeasureUnit(measureUnit);
    }
}
