/*
 * Wraps one discount level read in a StorageTask: execute fetches the record for the given id from
 * the storage and keeps it in result for the caller.
 */
package unnamed;

/**
 * Reads one discount level record from the local storage.
 */
class GetDiscountLevelTask extends StorageTask {
    DataRecord result;
    private final ConfigScope discountLevelId;

    GetDiscountLevelTask(MiniMarketStorage database, ConfigScope discountLevelId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.discountLevelId = discountLevelId;
    }

    @Override
    void execute() throws DatabaseException {
        // A DatabaseException propagates out of execute and leaves result null.
        result = database.getDiscountLevel(discountLevelId);
    }
}
