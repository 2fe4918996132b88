package unnamed;

/**
 * Recalculates the stock levels; progress is reported on the task's monitor.
 */
class RepairStockLevelsTask extends StorageTask {

    RepairStockLevelsTask(MiniMarketStorage database, ProgressMonitor monitor) {
        super(database, monitor);
    }

    @Override
    void execute() throws DatabaseException {
        // The storage reports progress on the monitor the task was given.
        database.repairStockLevels(monitor);
    }
}
