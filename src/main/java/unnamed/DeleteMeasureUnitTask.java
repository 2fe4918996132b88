/*
 * Deletes the measure unit with the given key from MiniMarketStorage as a StorageTask, which is
 * given the storage and the monitor.
 */
package unnamed;

/**
 * Deletes one measure unit from the local storage.
 */
class DeleteMeasureUnitTask extends StorageTask {
    private final ConfigScope measureUnitId;

    DeleteMeasureUnitTask(MiniMarketStorage database, ConfigScope measureUnitId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.measureUnitId = measureUnitId;
    }

    /**
     * A DatabaseException from the delete is passed on unchanged.
     */
    @Override
    void execute() throws DatabaseException {
        database.deleteMeasureUnit(measureUnitId);
    }
}
