package unnamed;

/**
 * Progress of one operation that runs on a worker thread. The worker reports its title, status,
 * progress and log lines and ends the operation with {@link #finish()} or {@link #failed(String)};
 * the thread that started it blocks in {@link #waitForCompletion()} until then.
 */
public interface ProgressMonitor {

    void start();

    /**
     * Sets the title and starts the operation.
     */
    void start(String title);

    void setTitle(String title);

    /**
     * Describes the step the operation is on.
     */
    void setStatus(String status);

    /**
     * With COUNT the value is items done; with PERCENT it runs from 0 to 100.
     */
    void setProgress(ProgressKind kind, int value);

    void log(MessageType type, String text);

    /**
     * Ends the operation and releases the waiting thread. Calls after the first change nothing.
     */
    void finish();

    /**
     * Ends the operation as failed; the waiting thread gets the message in a TaskException.
     */
    void failed(String message);

    /**
     * Blocks until the operation ends.
     *
     * @throws TaskException when the operation failed, was cancelled, or the wait was interrupted
     */
    void waitForCompletion() throws TaskException;
}
