/*
 * Performs one of three operations on a named value under a key, on a worker thread: delete, read
 * or write. A read leaves the value in result. finish always runs so the caller's wait ends.
 */
package unnamed;

class WriteValueTask implements Runnable {
    final ParameterGateway owner;
    /**
     * Set only by the read path; it stays null after a delete, a write or a failure.
     */
    String result = null;
    DatabaseException error;
    private ProgressMonitor latch;
    private String key;
    private String name;
    private String value;
    private boolean remove;
    private boolean overwrite;

    WriteValueTask(ParameterGateway ext, ProgressMonitor latch, String key, String name, String value, boolean remove, boolean overwrite) {
        this.owner = ext;

        this.result = null;
        this.error = null;

        this.latch = latch;
        this.key = key;
        this.name = name;
        this.value = value;
        this.remove = remove;
        this.overwrite = overwrite;
    }

    @Override
    public void run() {
        try {
            // The order of checks decides the operation: remove wins regardless of value,
            // otherwise a null value means read and any other value is written with the overwrite
            // flag; e.g. remove false and value "x" writes "x".
            if (this.remove)
                this.owner.dataAccess.deleteValue(this.key, this.name);
            else if (this.value == null)
                this.result = this.owner.dataAccess.readValue(this.key, this.name);
            else
                this.owner.dataAccess.writeValue(this.key, this.name, this.value, this.overwrite);
        } catch (DatabaseException e) {
            // Only DatabaseException is stored here; for any other exception the finally block
            // still finishes the monitor, and the exception propagates out of run.
            this.error = e;
        } finally {
            this.latch.finish();
        }
    }
}
