/*
 * Runs on a worker thread to ask the gateway's data access whether a name exists, leaving the
 * answer in found and any failure in error. Runtime exceptions are wrapped as DatabaseException.
 * finish is called on the monitor in every case, so the waiting thread resumes.
 */
package unnamed;

class CheckFormatTask implements Runnable {
    final ParameterGateway owner;
    /**
     * Stays false when the check fails, so error must be read first.
     */
    boolean found;
    DatabaseException error;
    private String logicalName;
    private ProgressMonitor latch = null;

    CheckFormatTask(ParameterGateway ext, ProgressMonitor latch, String formatName) {
        this.owner = ext;

        this.found = false;
        this.error = null;

        this.latch = null;
        this.logicalName = formatName;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.found = this.owner.dataAccess.exists(this.logicalName);
        } catch (DatabaseException e) {
            this.error = e;
        } catch (RuntimeException e) {
            this.error = new DatabaseException(e.getMessage(), e);
        } finally {
            this.latch.finish();
        }
    }
}
