package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON-RPC response.
 */
public class JsonRpcResponse {

    private JSONObject json;
    /**
     * Stays -1 for responses built from an id, because that constructor does not set this field.
     */
    private int id = -1;
    private boolean handled = false;

    /**
     * Create a JSON-RPC response from JSON object.
     */
    public JsonRpcResponse(JSONObject json) {
        this.json = json;
        // Throws when the id is absent or not an integer.
        this.id = this.json.getInt("id");
    }

    /**
     * Create a JSON-RPC response from ID.
     */
    public JsonRpcResponse(int id) {
        json = new JSONObject();
        json.put("jsonrpc", "2.0");
        json.put("id", id);
    }

    /**
     * Add result to response.
     *
     * @param value Result value
     */
    public void setResult(boolean value) {
        // Each setResult overwrites any earlier result or error-free value under the same key.
        json.put("result", value);
    }

    /**
     * Add result to response.
     *
     * @param value Result object
     */
    public void setResult(JSONObject value) {
        json.put("result", value);
    }

    /**
     * Add result to response.
     *
     * @param value Result array
     */
    public void setResult(JSONArray value) {
        json.put("result", value);
    }

    /**
     * Add error to response.
     *
     * @param shoppingException Error Exception
     */
    public void setError(ServiceException shoppingException) {
        JSONObject jceError = new JSONObject();
        jceError.put("code", shoppingException.getErrorCode());
        jceError.put("message", shoppingException.getMessage());
        json.put("error", jceError);
    }

    /**
     * Add error to response.
     *
     * @param e Error Exception
     */
    public void setError(Exception e) {
        JSONObject jceError = new JSONObject();
        // Fixed code -32500 for generic exceptions.
        jceError.put("code", -32500);
        // The message may be null.
        jceError.put("message", e.getMessage());
        json.put("error", jceError);
    }

    /**
     * Add error to response.
     *
     * @param e Error Exception
     * @param i Error code
     */
    public void setError(Exception e, int i) {
        JSONObject jceError = new JSONObject();
        jceError.put("code", i);
        jceError.put("message", e.getMessage());
        json.put("error", jceError);
    }

    /**
     * Mark as handled.
     *
     * @param handled handled flag
     */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    /**
     * Check whether message is handled.
     */
    public boolean isHandled() {
        return handled;
    }

    /**
     * Get JSON Object
     */
    public JSONObject getJson() {
        return json;
    }

    /**
     * Get JSON-RPC ID
     *
     * @returns JSON-RPC ID
     */
    public int getId() {
        return id;
    }

    /**
     * Get result JSON
     */
    public JSONObject getResult() {
        // Returns an empty object when the result is absent or not an object.
        try {
            return json.getJSONObject("result");
        } catch (Exception ex) {
            return new JSONObject();
        }
    }

    /**
     * Get boolean result, false when missing
     */
    public boolean hasResult() {
        try {
            // False covers both a false result and a missing or non-boolean one.
            return json.getBoolean("result");
        } catch (Exception ex) {
            return false;
        }
    }
}
