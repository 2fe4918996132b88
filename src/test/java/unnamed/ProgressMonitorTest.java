/*
 * Checks ProgressMonitor2 through a Listener that records each call it receives as text.
 * waitForCompletion must block until another thread calls finish or failed. An interrupted wait,
 * and a cancel of a monitor built as cancellable, must end in TaskException. A COUNT progress is
 * passed on as a percentage when the second constructor argument is nonzero. The waits run on
 * threads of their own, checked with timed joins, so a monitor that never releases fails an
 * assertion instead of hanging the run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class ProgressMonitorTest {

    /** Records what the monitor passes on; cancelled on demand. */
    static class Listener implements OperationListener {
        /**
         * A plain list; the tests read it only after the calls that fill it.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Volatile, so a thread of the monitor sees the flag the test sets.
         */
        volatile boolean cancelled;

        public void onStart() { events.add("start"); }
        public void onFinish() { events.add("finish"); }
        public void onProgress(ProgressKind kind, int progress, String description) { events.add(kind + " " + progress); }
        public void setTitle(String title) { events.add("title " + title); }
        public void onMessage(String text) { events.add("status " + text); }
        public void onLog(MessageType type, String text) { events.add(type + " " + text); }
        public boolean isCancelled() { return cancelled; }
    }

    @Test
    void waitsForTheWorkerAndSeesItsResult() throws Exception {
        ProgressMonitor monitor = new ProgressMonitor2(new Listener(), 0L, false, 0);
        CountDownLatch go = new CountDownLatch(1);
        int[] result = new int[1];
        new Thread(() -> {
            try {
                // The worker waits on the latch, so the waiter is blocked before the result is
                // written.
                go.await();
                result[0] = 42;
            } catch (InterruptedException e) {
            } finally {
                // finish runs in finally, so the waiter is released even if the worker is
                // interrupted.
                monitor.finish();
            }
        }).start();
        Thread waiter = new Thread(() -> {
            try {
                monitor.waitForCompletion();
            } catch (TaskException e) {
            }
        });
        waiter.start();
        waiter.join(200);
        // After 200 ms the waiter must still be blocked, because the latch has not been opened
        // yet.
        assertTrue(waiter.isAlive(), "returned before the worker finished");
        go.countDown();
        waiter.join(2000);
        assertFalse(waiter.isAlive());
        // The worker writes 42 before calling finish, so once the waiter has returned the whole
        // worker run is done.
        assertEquals(42, result[0]);
    }

    @Test
    void failureReachesTheWaiter() {
        Listener listener = new Listener();
        ProgressMonitor monitor = new ProgressMonitor2(listener, 0L, false, 0);
        new Thread(() -> monitor.failed("Błąd zapisu")).start();
        TaskException e = assertThrows(TaskException.class, monitor::waitForCompletion);
        assertEquals("Błąd zapisu", e.getMessage());
        // The failure reaches the listener as one ERROR log entry followed by finish.
        assertEquals(List.of("ERROR Błąd zapisu", "finish"), listener.events);
        monitor.finish();
        // The later finish must add nothing, leaving the two events.
        assertEquals(2, listener.events.size(), "a second end reached the listener");
    }

    @Test
    void interruptedWaitThrows() throws Exception {
        ProgressMonitor monitor = new ProgressMonitor2(new Listener(), 0L, false, 0);
        Throwable[] thrown = new Throwable[1];
        Thread waiter = new Thread(() -> {
            try {
                monitor.waitForCompletion();
            } catch (TaskException e) {
                thrown[0] = e;
            }
        });
        waiter.start();
        waiter.interrupt();
        waiter.join(2000);
        assertInstanceOf(TaskException.class, thrown[0]);
        // The TaskException carries the InterruptedException as its cause.
        assertInstanceOf(InterruptedException.class, thrown[0].getCause());
    }

    @Test
    void cancelEndsOnlyACancellableWait() throws Exception {
        Listener listener = new Listener();
        listener.cancelled = true;
        ProgressMonitor cancellable = new ProgressMonitor2(listener, 0L, true, 0);
        // The listener is already cancelled, so the cancellable monitor's wait ends with
        // TaskException without any finish.
        assertThrows(TaskException.class, cancellable::waitForCompletion);

        ProgressMonitor fixed = new ProgressMonitor2(listener, 0L, false, 0);
        Thread waiter = new Thread(() -> {
            try {
                fixed.waitForCompletion();
            } catch (TaskException e) {
            }
        });
        waiter.start();
        waiter.join(300);
        // The same cancelled listener does not end the wait of a monitor built with false; the
        // finish below releases it.
        assertTrue(waiter.isAlive(), "a wait that cannot be cancelled ended");
        fixed.finish();
        waiter.join(2000);
    }

    @Test
    void countBecomesPercentOfTotal() {
        Listener listener = new Listener();
        ProgressMonitor monitor = new ProgressMonitor2(listener, 8L, false, 2);
        monitor.start("Import");
        monitor.setProgress(ProgressKind.COUNT, 6);
        monitor.setProgress(ProgressKind.PERCENT, 90);
        // PERCENT 25 comes from start, before either setProgress call. COUNT 6 of a total of 8
        // becomes 75, and PERCENT 90 is passed on as it is.
        assertEquals(List.of("title Import", "start", "PERCENT 25", "PERCENT 75", "PERCENT 90"), listener.events);

        Listener plain = new Listener();
        new ProgressMonitor2(plain, 0L, false, 0).setProgress(ProgressKind.COUNT, 6);
        // With 0 as the second argument, COUNT 6 reaches the listener unchanged.
        assertEquals(List.of("COUNT 6"), plain.events);
    }
}
