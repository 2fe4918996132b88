/*
 * Writes one stock counter's value for a date. The constructor keeps the arguments and hands the
 * storage and monitor to the base task, and execute makes the write.
 */
package unnamed;

/**
 * Sets the value of a stock counter for a date.
 */
class SetStockCounterTask extends StorageTask {
    private final int counterId;
    private final DateFormatter date;
    private final int value;

    SetStockCounterTask(MiniMarketStorage database, int counterId, DateFormatter date, int value,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.counterId = counterId;
        this.date = date;
        this.value = value;
    }

    @Override
    void execute() throws DatabaseException {
        // A single call; any DatabaseException it throws passes on unchanged.
        database.setStockCounter(counterId, date, value);
    }
}
