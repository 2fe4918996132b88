package unnamed;

/**
 * A refusal or failure of the fuel service (the forecourt controller).
 */
public class FuelServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only; no cause is kept.
	 */
	public FuelServiceException(String message) {
		super(message);
	}
}
