/*
 * Runs one measure-unit read as a storage task: execute asks the storage given to StorageTask for
 * the unit with the stored id and leaves the record in result.
 */
package unnamed;

/**
 * Reads one measure unit record from the local storage.
 */
class GetMeasureUnitTask extends StorageTask {
    /**
     * Null until execute has run.
     */
    DataRecord result;
    private final ConfigScope measureUnitId;

    GetMeasureUnitTask(MiniMarketStorage database, ConfigScope measureUnitId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.measureUnitId = measureUnitId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getMeasureUnit(measureUnitId);
    }
}
