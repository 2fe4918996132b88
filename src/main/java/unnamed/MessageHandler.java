package unnamed;

/**
 * Delivers one message taken from a {@link MessageQueue}.
 *
 * @param <T> the message type
 */
public interface MessageHandler<T> {

	/**
	 * @return true when the message is done with; false keeps it at the head of the queue to be
	 *         tried again
	 */
	boolean handle(T message);
}
