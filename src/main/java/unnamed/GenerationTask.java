/*
 * Reads the records for one OrderRequest from the generator's RecordSource and appends each one as
 * a line of the shared result, updating an optional progress monitor as it goes.
 * OrderGeneratorImpl runs it either directly or on its own thread. A DatabaseException2 is left in
 * the error field for the caller to rethrow.
 */
package unnamed;

import java.util.Iterator;

class GenerationTask implements Runnable {

    final OrderGeneratorImpl generator;
    private ProgressMonitor monitor = null;
    private OrderRequest request;
    /**
     * Package-visible so that OrderGeneratorImpl.generate can read and rethrow it after the task
     * ends.
     */
    DatabaseException2 error = null;
    private GenerationResultImpl result;

    GenerationTask(OrderGeneratorImpl owner, GenerationResultImpl result, OrderRequest request, ProgressMonitor monitor) {
        this.generator = owner;
        this.result = result;
        this.request = request;
        this.monitor = monitor;
    }

    @Override
    public void run() {
        try {
            if (monitor != null) {
                monitor.setStatus("Wczytywanie danych");
                monitor.setProgress(ProgressKind.COUNT, 0);
            }

            // All four parts of the request are passed through unchanged; the record source
            // decides how the criteria, options and products filter the records.
            Iterator<Record> iterator = generator.recordSource.openRecords(request.getPrimaryCriteria(), request.getSecondaryCriteria(), request.getOptions(), request.getProducts());

            if (monitor != null) {
                monitor.setStatus("Wprowadzanie danych");
                monitor.setProgress(ProgressKind.COUNT, 0);
            }

            // Counts the lines appended so far and drives the progress updates below.
            int lineIndex = 0;

            while (iterator.hasNext()) {
                Record record = iterator.next();
                result.addLine(record.getProduct(), record.getPrice(), record.getQuantity(), record.getDiscount());

                lineIndex++;

                // Progress is reported every 100 lines, e.g. at 100, 200 and 300; for 250 lines
                // the last update shows 200 before finish() is called.
                if (monitor != null && lineIndex % 100 == 0) {
                    monitor.setProgress(ProgressKind.COUNT, lineIndex);
                }
            }

        } catch (DatabaseException2 e) {
            // Only DatabaseException2 is captured here. Any other exception propagates out of run
            // with error still null, so the finally block reports finish().
            error = e;
        } finally {
            // The finally block always ends the monitor, either with finish() or with
            // failed(message), so the waiting caller is released.
            if (error == null) {
                if (monitor != null) {
                    monitor.finish();
                }
            } else {
                if (monitor != null) {
                    monitor.failed(error.getMessage());
                }
            }
        }
    }
}
