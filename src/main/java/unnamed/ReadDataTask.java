package unnamed;

/**
 * Reads the shop's data (the record the shop information is made from).
 */
class ReadDataTask extends PremiumTask<DataRecord> {
    ReadDataTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        super(owner, monitor);
    }

    @Override
    DataRecord execute() throws DatabaseException {
        // Returns whatever the source gives; a DatabaseException propagates to PremiumTask.
        return owner.source.readShopInfo();
    }

    /**
     * The record read; null before the task has finished.
     */
    DataRecord getData() {
        return result;
    }
}
