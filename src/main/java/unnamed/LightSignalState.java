package unnamed;

/**
 * What the light tower of a self-service station shows.
 */
public enum LightSignalState {
	/** Nothing lit. */
	Off,
	/** A receipt is being processed. */
	Busy,
	/** An error is shown to the customer. */
	Warning,
	/** The customer called for help. */
	Help
}
