package unnamed;

/**
 * Where an order stands with the kitchen: nothing sent yet, part of it sent, all of it sent and
 * waiting, asked for by the kitchen again, or done.
 */
public enum OrderStatus {
	/**
	 * The declaration order is the order in the class comment. ordinal() and compareTo follow it,
	 * so reordering changes both.
	 */
	NOTSENT,
	PARTIALDONE,
	WAITING,
	REQUESTED,
	DONE
}
