package unnamed;

/**
 * Whether a licensed function may be used at this station.
 */
public enum AccessState {
	AVAILABLE,
	UNAVAILABLE
}
