package unnamed;

/**
 * One operation of the local mini-market storage, run on a worker thread for
 * ThreadedMiniMarketDatabase. The subclass makes the storage call in execute() and keeps its
 * result in its own field. A failure, unchecked ones included, is kept in databaseError, and a
 * record the storage could not read in readError, for the waiting caller, who reads them after the
 * monitor is finished.
 */
abstract class StorageTask implements Runnable {
    final MiniMarketStorage database;
    final ProgressMonitor monitor;
    /**
     * At most one of databaseError and readError is set; both null means execute() returned
     * normally.
     */
    DatabaseException databaseError;
    ReadFailedException readError;

    StorageTask(MiniMarketStorage database, ProgressMonitor monitor) {
        this.database = database;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (DatabaseException e) {
            this.databaseError = e;
        } catch (ReadFailedException e) {
            this.readError = e;
        } catch (RuntimeException e) {
            this.databaseError = new DatabaseException(e.getMessage(), e);
        } finally {
            // Released in finally so the caller's wait ends even on failure.
            this.monitor.finish();
        }
    }

    /**
     * The storage call of the task.
     */
    abstract void execute() throws DatabaseException, ReadFailedException;
}
