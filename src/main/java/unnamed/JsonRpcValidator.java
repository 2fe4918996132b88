package unnamed;

import org.json.JSONObject;

/**
 * JSON-RPC validator utility.
 */
public class JsonRpcValidator {

    /**
     * Validates whether JSON is a JSON-RPC request.
     */
    public static boolean isRequest(JSONObject json) {
        // Only the presence of method is checked, not jsonrpc or id.
        if (json!=null && json.has("method"))
            return true;
        return false;
    }
    
    /**
     * Validates whether JSON is a JSON-RPC result.
     */
    public static boolean isResult(JSONObject json) {
        if (json!=null && json.has("result"))
            return true;
        return false;
    }
    
    /**
     * Exact, case-sensitive comparison with no trimming, unlike request parsing.
     */
    public static boolean isPingRequest(JSONObject json) {
        if (!isRequest(json))
            return false;
        if (json.getString("method").equals("PingSCO"))
            return true;
        return false;
    }
}
