package unnamed;

import org.json.JSONObject;

/**
 * Exception when internal error occured.
 */
public class ErrorStatusException extends Exception {
    
    /**
     * Constant reported as status in the JSON body.
     */
    private final String status = "ERROR";
    private final int errorCode;
    private final int code;
    private final boolean detailed;

    /**
     * Constructor.
     * 
     * @param errorCode error code.
     * @param code HTTP status code.
     */
    public ErrorStatusException(int errorCode, int code) {
        this.errorCode = errorCode;
        this.code = code;
        // Only this constructor produces a JSON body.
        detailed = true;
    }
    
    /**
     * Constructor.
     * 
     * @param code HTTP status.
     */
    public ErrorStatusException(int code) {
        this.errorCode = 0;
        this.code = code;
        detailed = false;
    }
    
    /**
     * @return string.
     */
    @Override
    public String getLocalizedMessage() {
        // Uses errorCode, which is 0 for the status-only constructor.
        return "Error: status [ERROR], errorCode [" + errorCode + "]";
    }
    
    /**
     * @return exception message.
     */
    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }
    
    /**
     * @return HTTP status code.
     */
    public int getCode() {
        return code;
    }
    
    /**
     * Converts to JSON.
     * 
     * @return JSON Object.
     */
    public JSONObject toJson() {
        if (detailed) {
            JSONObject exception = new JSONObject();
            exception.put("status", status);
            exception.put("errorCode", errorCode);
            return exception;
        } else {
            // Callers must handle null, which means no body.
            return null;
        }
    }
}
