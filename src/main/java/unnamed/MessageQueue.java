package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A bounded queue of messages delivered in order, on a thread of its own, to its handler. A
 * message the handler refuses (handle returns false) stays at the head and is tried again after a
 * pause.
 *
 * @param <T> the message type
 */
public class MessageQueue<T> {

	private static final long RETRY_PAUSE_MS = 1000;

	private final LinkedBlockingQueue<T> messages;
	private MessageHandler<T> handler;
	private Thread worker;

	/**
	 * @param capacity the most messages held; add throws when it is full
	 */
	public MessageQueue(int capacity) {
		messages = new LinkedBlockingQueue<T>(capacity);
	}

	/**
	 * Sets the handler and starts delivering.
	 */
	public synchronized void setHandler(MessageHandler<T> handler) {
		this.handler = handler;
		// The worker starts once; a later setHandler only swaps the handler the running worker
		// calls.
		if (worker == null) {
			worker = new Thread(this::deliver, "MessageQueue");
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * Queues a message.
	 *
	 * @throws IllegalStateException when the queue is full
	 */
	public void add(T message) {
		messages.add(message);
	}

	/**
	 * Stops delivering and drops the messages not yet delivered.
	 */
	public synchronized void stop() {
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
		messages.clear();
	}

	private void deliver() {
		try {
			// Kept across loop turns so a refused message is retried rather than the next one
			// taken.
			T message = null;
			while (!Thread.currentThread().isInterrupted()) {
				if (message == null) {
					message = messages.take();
				}
				if (handler.handle(message)) {
					message = null;
				} else {
					// An interrupt from stop during take or this sleep throws and ends the thread.
					Thread.sleep(RETRY_PAUSE_MS);
				}
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}
}
