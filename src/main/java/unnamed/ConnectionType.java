package unnamed;

/** How a terminal is reached: a serial port or the network. */
public enum ConnectionType {
	/**
	 * SERIALPORT has ordinal 0 and ETHERNET has 1; reordering the constants changes those
	 * ordinals.
	 */
	SERIALPORT, ETHERNET
}
