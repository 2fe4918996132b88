package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Progress monitor that passes the worker's reports on to an operation listener (a progress
 * window, or a TaggedLogger when there is no screen) and releases the waiting thread when the
 * worker ends the operation.
 */
public class ProgressMonitor2 implements ProgressMonitor {

    /** How often a cancellable wait asks the listener whether the user cancelled. */
    private static final long CANCEL_CHECK_MILLIS = 100L;

    private final OperationListener listener;
    private final long total;
    private final boolean cancellable;
    private final int startProgress;
    /**
     * Counted down once, in finish; every wait returns after that.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile String status;
    /**
     * Volatile because the worker writes these and the waiting thread reads them.
     */
    private volatile boolean failed;
    private volatile String failure;

    /**
     * @param listener shows the reports
     * @param total units that make the whole operation; above zero, COUNT progress reaches the
     *            listener as percent of it
     * @param cancellable whether a wait ends when the listener reports that the user cancelled
     * @param progress progress shown when the operation starts
     */
    public ProgressMonitor2(OperationListener listener, long total, boolean cancellable, int progress) {
        this.listener = listener;
        this.total = total;
        this.cancellable = cancellable;
        this.startProgress = progress;
    }

    @Override
    public void start() {
        listener.onStart();
        // The start progress goes through setProgress, so with a total it is shown as percent too.
        setProgress(ProgressKind.COUNT, startProgress);
    }

    @Override
    public void start(String title) {
        setTitle(title);
        start();
    }

    @Override
    public void setTitle(String title) {
        listener.setTitle(title);
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
        listener.onMessage(status);
    }

    @Override
    public void setProgress(ProgressKind kind, int value) {
        if (kind == ProgressKind.COUNT && total > 0) {
            // Percent of total in long arithmetic: 30 of 120 gives 25. Multiplying by 100L keeps
            // value * 100 from overflowing int.
            listener.onProgress(ProgressKind.PERCENT, (int) (value * 100L / total), status);
        } else {
            listener.onProgress(kind, value, status);
        }
    }

    @Override
    public void log(MessageType type, String text) {
        listener.onLog(type, text);
    }

    @Override
    public void finish() {
        // Locked so only the first call notifies the listener; later calls return without a second
        // onFinish.
        synchronized (done) {
            if (done.getCount() == 0) {
                return;
            }
            try {
                listener.onFinish();
            } finally {
                // Counted down in finally, so a listener that throws still releases the waiting
                // thread.
                done.countDown();
            }
        }
    }

    @Override
    public void failed(String message) {
        // The message is stored before finish releases the waiter, so the waiter sees both failed
        // and its text.
        failure = message;
        failed = true;
        try {
            listener.onLog(MessageType.ERROR, message);
        } finally {
            finish();
        }
    }

    @Override
    public void waitForCompletion() throws TaskException {
        try {
            if (cancellable) {
                // Polls every 100 ms. A cancel ends only this wait; the worker keeps running.
                while (!done.await(CANCEL_CHECK_MILLIS, TimeUnit.MILLISECONDS)) {
                    if (listener.isCancelled()) {
                        throw new TaskException("Anulowano operację");
                    }
                }
            } else {
                done.await();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            throw new TaskException("Przerwano oczekiwanie na zakończenie operacji", e);
        }
        // Checked only after the wait has ended normally.
        if (failed) {
            throw new TaskException(failure);
        }
    }
}
