/*
 * Calls deleteConfigParameter on the gateway's data access with the stored scope, value and
 * comment, and records the outcome for a caller waiting on the monitor. run itself throws nothing,
 * so the caller must read error after the wait returns.
 */
package unnamed;

/**
 * Deletes a configuration value of a section for a scope, on a worker thread.
 */
class UpdateKeyTask implements Runnable {
    final ParameterGateway owner;
    DatabaseException error;
    private ConfigScope key;
    private String value;
    private String comment;
    private ProgressMonitor latch;

    UpdateKeyTask(ParameterGateway ext, ProgressMonitor latch, ConfigScope key, String value, String comment) {
        this.owner = ext;
        this.error = null;

        this.latch = null;
        this.key = key;
        this.value = value;
        this.comment = comment;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.owner.dataAccess.deleteConfigParameter(this.key, this.value, this.comment);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            // Runtime and lookup failures are wrapped so that error holds a single exception type.
            this.error = new DatabaseException(e.getMessage(), e);
        } catch (LookupException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            // Runs in finally so the waiting thread resumes even after a failure.
            this.latch.finish();
        }
    }
}
