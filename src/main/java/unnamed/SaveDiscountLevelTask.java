package unnamed;

/**
 * Saves one discount level record; result holds the record as stored.
 */
class SaveDiscountLevelTask extends StorageTask {
    DataRecord result;
    private final DataRecord discountLevel;

    SaveDiscountLevelTask(MiniMarketStorage database, DataRecord discountLevel,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.discountLevel = discountLevel;
    }

    @Override
    void execute() throws DatabaseException {
        // A DatabaseException propagates out of execute. Then result stays null and nothing is
        // caught here.
        result = database.saveDiscountLevel(discountLevel);
    }
}
