package pl.com.galnolix.pcpos7.application.main;

/**
 * Błąd zgłaszany przez warstwę aplikacji, gdy operacji nie da się wykonać.
 */
public class AppException extends Exception {

	/**
	 * Exceptions are Serializable. Changing this value makes instances serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
}
