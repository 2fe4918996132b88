package unnamed;

/**
 * A request to the stations about a configuration: REFRESH asks them to read it again, NONE
 * withdraws the request.
 */
public enum ConfigRefreshRequest {
	/**
	 * NONE has ordinal 0 and REFRESH has 1; reordering the constants changes those ordinals.
	 */
	NONE, REFRESH
}
