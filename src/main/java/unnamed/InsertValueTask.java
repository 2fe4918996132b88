/*
 * Calls deleteParameters on the gateway's data access with the stored code, value and comment, and
 * records the outcome for a caller waiting on the monitor. run itself throws nothing, so the
 * caller must read error after the wait returns.
 */
package unnamed;

/**
 * Deletes a parameter of a section on every connection, on a worker thread.
 */
class InsertValueTask implements Runnable {
    final ParameterGateway owner;
    DatabaseException error;
    private ProgressMonitor latch;
    private String code;
    private String value;
    private String comment;

    InsertValueTask(ParameterGateway ext, ProgressMonitor latch, String code, String value, String comment) {
        this.owner = ext;
        this.error = null;

        this.latch = null;
        this.code = code;
        this.value = value;
        this.comment = comment;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.owner.dataAccess.deleteParameters(this.code, this.value, this.comment);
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
