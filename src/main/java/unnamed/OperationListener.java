package unnamed;

/**
 * Shows the progress of an operation (a progress window, or a log for runs without a screen);
 * {@link ProgressMonitor2} passes its reports on to it.
 */
public interface OperationListener {

    void onStart();

    void onFinish();

    void onProgress(ProgressKind kind, int progress, String description);

    void setTitle(String title);

    void onMessage(String text);

    /**
     * A message the operation logs, with its type, such as a warning or an error.
     */
    void onLog(MessageType type, String text);

    /**
     * True once the user asked to cancel the operation.
     */
    boolean isCancelled();
}
