package unnamed;

/**
 * Checked exception: a stored setting could not be encrypted for saving or decrypted after reading
 * ({@link TextCrypto}).
 */
public class SettingsLoadException extends Exception {

    /**
     * Keep the cipher failure as cause; the message alone loses it.
     */
    public SettingsLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
