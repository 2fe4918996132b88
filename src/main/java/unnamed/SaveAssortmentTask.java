package unnamed;

/**
 * Saves one assortment record; result holds the record as stored.
 */
class SaveAssortmentTask extends StorageTask {
    DataRecord result;
    private final DataRecord assortment;

    SaveAssortmentTask(MiniMarketStorage database, DataRecord assortment, ProgressMonitor monitor) {
        super(database, monitor);
        this.assortment = assortment;
    }

    @Override
    void execute() throws DatabaseException {
        // A DatabaseException leaves execute unchanged, and result then stays null.
        result = database.saveAssortment(assortment);
    }
}
