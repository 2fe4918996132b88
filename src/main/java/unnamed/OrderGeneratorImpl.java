package unnamed;

/**
 * Generates an order by copying every record from the record source into a result.
 */
class OrderGeneratorImpl implements OrderGenerator {

    RecordSource recordSource;

    public OrderGeneratorImpl(RecordSource recordSource) {
        this.recordSource = null;
        this.recordSource = recordSource;
    }

    @Override
    public GenerationResult generate(OrderRequest request, ProgressMonitor monitor) throws DatabaseException2 {

        GenerationResultImpl result = new GenerationResultImpl(this);
        GenerationTask task = new GenerationTask(this, result, request, monitor);

        // With no monitor the task runs on the calling thread; otherwise it runs on its own thread
        // while this thread blocks on the monitor.
        if (monitor == null) {
            task.run();
        } else {
            final Thread generationThread = new Thread(task);
            generationThread.setName("GenerowanieZamowienia");
            generationThread.start();

            // the task runs in the background; wait on the monitor meanwhile
            try {
                monitor.waitForCompletion();
            } catch (TaskException e) {
                // a cancelled or interrupted wait gives no result: the task may still be adding lines
                throw task.error != null ? task.error : new DatabaseException2(e.getMessage(), e);
            }
        }

        // A database error captured by the task is rethrown here on the caller's thread.
        if (task.error != null) {
            throw task.error;
        }

        return result;
    }
}
