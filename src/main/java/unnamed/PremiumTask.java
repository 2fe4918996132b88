package unnamed;

/**
 * One read or save of the premium gateway, run on a worker thread. The subclass makes the data
 * source call in execute(); its value is kept in result, and a failure, unchecked ones included, in
 * error, for the waiting caller, who reads them after the monitor is finished.
 */
abstract class PremiumTask<T> implements Runnable {
    final PremiumDataGateway owner;
    final ProgressMonitor monitor;
    /**
     * This stays null when execute() fails. The caller reads it only after monitor.finish().
     */
    T result;
    DatabaseException error;

    PremiumTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        this.owner = owner;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            // An Error is not caught: finish() still runs, but result and error both stay unset.
            this.result = execute();
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            // Unchecked failures are wrapped as well, so the caller has only one error type to
            // check.
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            // Released in finally so the caller's wait ends even on failure.
            this.monitor.finish();
        }
    }

    /**
     * The data source call of the task.
     */
    abstract T execute() throws DatabaseException;
}
