/*
 * Checked exception that stores its message in its own field and returns it from both message
 * getters; the constructor that takes a cause shortens the cause's text with messageOf.
 */
package unnamed;

public class ServiceException extends Exception {

    private final String message;

    public ServiceException(String message) {
        super();
        this.message = message;
    }

    public ServiceException(Exception cause) {
        super();
        this.message = messageOf(cause);
    }

    public static String messageOf(Exception cause) {
        // Falls back to the cause's string form if it has no localized message.
        String causeMessage = cause.getLocalizedMessage();
        if (causeMessage == null) {
            causeMessage = cause.toString();
        }
        if (causeMessage.contains("Exception:")) {
            // Skips the 10 characters of "Exception:" plus the following space; for example,
            // "java.io.IOException: Connection refused" becomes "Connection refused".
            causeMessage = causeMessage.substring(causeMessage.lastIndexOf("Exception:") + 11, causeMessage.length());
        }

        if (causeMessage.contains("NullPointerException")) {
            // Any message mentioning NullPointerException is replaced with a fixed internal-error
            // text.
            causeMessage = "Błąd wewnętrzny aplikacji.";
        }

        return causeMessage;
    }

    @Override
    public String getLocalizedMessage() {
        return this.message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        // Always -32500, which lies within JSON-RPC's reserved error range of -32768 to -32000.
        return -32500;
    }
}
