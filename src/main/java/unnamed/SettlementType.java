package unnamed;

/**
 * A settlement of the network card terminal: closing the day's batch, or reading the settlement
 * made before.
 */
enum SettlementType {
	/**
	 * DO_SETTLEMENT closes the day's batch on the terminal; GET_SETTLEMENT only reads the
	 * settlement made before.
	 */
	DO_SETTLEMENT, GET_SETTLEMENT
}
