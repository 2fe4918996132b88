package unnamed;

/**
 * Checked exception: the {@link ProductCache} holds no product for the code or article asked
 * for; the caller asks the data source instead.
 */
public class CacheMissException extends Exception {

	public CacheMissException(String message) {
		super(message);
	}
}
