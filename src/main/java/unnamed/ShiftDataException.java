package unnamed;

/**
 * Błąd odczytu danych o zmianach kasjerów.
 */
public class ShiftDataException extends Exception {

	public ShiftDataException(String message) {
		super(message);
	}

	/**
	 * Keep the cause so the original read error is not lost.
	 */
	public ShiftDataException(String message, Throwable cause) {
		super(message, cause);
	}
}
