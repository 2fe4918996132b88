/*
 * Passes a refresh request for a key to the gateway's data access on a worker thread. Database,
 * lookup and runtime failures all end up in error as DatabaseException. There is no result, so a
 * caller learns of success only from error being null after the wait.
 */
package unnamed;

class SetValueTask implements Runnable {
    final ParameterGateway owner;
    DatabaseException error;
    private String key;
    private ConfigRefreshRequest refresh;
    private ProgressMonitor latch;

    SetValueTask(ParameterGateway ext, ProgressMonitor latch, String key, ConfigRefreshRequest refresh) {
        this.owner = ext;
        this.error = null;

        this.latch = null;
        this.key = key;
        this.refresh = refresh;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.owner.dataAccess.requestRefresh(this.key, this.refresh);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } catch (LookupException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
