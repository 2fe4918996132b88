package unnamed;

/**
 * Thrown by {@link ProgressMonitor#waitForCompletion()} when the watched operation failed or was
 * cancelled, or when the waiting thread was interrupted.
 */
public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }

    /**
     * The cause keeps the exception behind the failure.
     */
    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
