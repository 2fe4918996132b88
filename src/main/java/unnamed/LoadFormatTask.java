/*
 * Stores a barcode format record through the repository's data source, on a worker thread. It
 * keeps the record the data source returns in result, which saveFormat puts back on the format.
 * Database, runtime and lookup failures all end up as DatabaseException in error, and finish
 * always runs so the caller's wait ends.
 */
package unnamed;

class LoadFormatTask implements Runnable {
    final BarcodeFormatRepository owner;
    DataRecord result;
    DatabaseException error;
    private DataRecord dataRecord;
    private ProgressMonitor latch = null;

    LoadFormatTask(BarcodeFormatRepository ext, DataRecord dataRecord, ProgressMonitor latch) {
        this.owner = ext;

        this.result = null;
        this.error = null;

        this.latch = null;
        this.dataRecord = dataRecord;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            this.result = this.owner.dispatcher.storeFormat(this.dataRecord);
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
