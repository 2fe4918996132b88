package unnamed;

/**
 * Where an order was taken: at this station, or on a waiter's phone (AndroBiller).
 */
public enum OrderOrigin {
	POS,
	AndroBiller
}
