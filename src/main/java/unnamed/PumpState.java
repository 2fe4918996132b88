package unnamed;

/**
 * State of a dispenser (its nozzle): READY (nozzle hung up, nothing to pay), WORK (fuelling),
 * LOCK (a finished fuelling waits for its payment), ERROR, ERROR_CONNECT (no connection to the
 * forecourt controller).
 */
public enum PumpState {
	READY,
	WORK,
	LOCK,
	ERROR,
	/**
	 * ERROR_CONNECT is kept apart from ERROR: the controller can't be reached.
	 */
	ERROR_CONNECT
}
