package unnamed;

import org.eclipse.jetty.http.HttpStatus;
import org.json.JSONObject;

/**
 * Controller exception for catching resource.
 */
public class HttpErrorException extends Exception {

    private final String message;
    private final int httpStatus;
    /**
     * Time when the exception was created, used for the JSON timestamp.
     */
    private DateFormatter dateFormatter;

    /**
     * Constructor.
     *
     * @param message Exception description.
     * @param httpStatus HTTP status code.
     */
    public HttpErrorException(String message, int httpStatus) {
        this.message = message;
        this.httpStatus = httpStatus;
        this.dateFormatter = Clock.now();
    }
    
    /**
     * Constructor.
     * 
     * @param e source exception.
     */
    public HttpErrorException(Exception e) {
        this.message = extractMessage(e);
        // Wrapped exceptions always map to 404.
        this.httpStatus = 404;
        this.dateFormatter = Clock.now();
    }

    /**
     * Extracts exception message.
     * 
     * @param e exception object.
     * @return string message.
     */
    private String extractMessage(Exception e) {
        // Falls back to toString when there is no localized message.
        String m = e.toString();

        if (e.getLocalizedMessage() != null) {
            m = e.getLocalizedMessage();
        }
        if (m.contains("Exception:")) {
            // Adds 11 to skip "Exception:" (10 characters) plus one following space. Example:
            // "x.FooException: bad" becomes "bad".
            m = m.substring(m.lastIndexOf("Exception:") + 11, m.length());
        }
        // Strips the application class prefix from the message.
        if (m.contains("pl.com.galnolix.sco.spark.EPOSSparkApplication:")) {
            m = m.replaceFirst("pl.com.galnolix.sco.spark.EPOSSparkApplication:", "");
        }
        // Replaces a bare NullPointerException with a generic internal-error text.
        if (m.equals("java.lang.NullPointerException")) {
            m = "Błąd wewnętrzny aplikacji.";
        }
        return m;
    }

    /**
     * @return localized message
     */
    @Override
    public String getLocalizedMessage() {
        return message;
    }

    /**
     * @return exception message
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * @return HTTP status code
     */
    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * Converts to JSON Object.
     *
     * @param path URL
     * @return JSON Object.
     */
    public JSONObject toJson(String path) {
        JSONObject json = new JSONObject();
        // Pattern passed as is to the formatter.
        json.put("timestamp", dateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSSZZ"));
        json.put("status", httpStatus);
        // Standard reason phrase for the status code.
        json.put("error", HttpStatus.getMessage(httpStatus));
        json.put("message", message);
        json.put("path", path);
        return json;
    }
}
