package unnamed;

/**
 * Opens a cursor over all assortment records; the caller reads and closes it.
 */
class ListAssortmentsTask extends StorageTask {
    RecordCursor records;

    ListAssortmentsTask(MiniMarketStorage database, ProgressMonitor monitor) {
        super(database, monitor);
    }

    @Override
    void execute() throws DatabaseException {
        // The cursor stays open; the caller must read and close it.
        records = database.listAssortments();
    }
}
