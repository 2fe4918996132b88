package unnamed;

/**
 * Checked exception: a card code does not fit the layout of a customer card format.
 */
public class CardFormatException extends Exception {

	public CardFormatException(String message) {
		super(message);
	}
}
