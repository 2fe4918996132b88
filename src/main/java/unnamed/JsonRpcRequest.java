package unnamed;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON-RPC Request Object.
 */
public class JsonRpcRequest {

    /**
     * Backing JSON; setters write through to it so getJson reflects them.
     */
    private JSONObject json;
    private RpcMethod method;
    private int id;

    /**
     * Create a JSON-RPC request from JSON Object.
     */
    public JsonRpcRequest(JSONObject json) {
        this.json = json;
        try {
            // Any failure, such as a missing method, a non-string method or an unlisted name,
            // yields Unknown instead of an exception.
            this.method = RpcMethod.valueOf(this.json.getString("method").trim());
        } catch (Exception ex) {
            method = RpcMethod.Unknown;
        }
        try {
            // Missing or non-integer id becomes 0, so 0 cannot be told apart from an absent id.
            this.id = this.json.getInt("id");
        } catch (Exception ex) {
            id = 0;
        }
    }

    /**
     * Create a JSON-RPC request from method.
     */
    public JsonRpcRequest(RpcMethod method) {
        this.method = method;
        json = new JSONObject();
        json.put("jsonrpc", "2.0");
        json.put("params", new JSONObject());
        json.put("method", method.toString());
    }

    /**
     * Create a JSON-RPC request from method and params.
     */
    public JsonRpcRequest(RpcMethod method, JSONObject params) {
        this.method = method;
        json = new JSONObject();
        json.put("jsonrpc", "2.0");
        json.put("params", params);
        json.put("method", method.toString());
    }

    /**
     * Set Request ID.
     *
     * @param id JSON-RPC ID
     */
    public void setId(int id) {
        this.id = id;
        // Removes the old value before writing the new id.
        json.remove("id");
        json.put("id", this.id);
    }

    /**
     * Get Request Method
     */
    public RpcMethod getMethod() {
        return method;
    }

    /**
     * Get JSON-RPC ID
     *
     * @returns JSON-RPC ID or 0 when absent
     */
    public int getId() {
        return id;
    }

    /**
     * Get String parameter
     *
     * @param paramName parameter name
     *
     * @returns string
     */
    public String getParamString(String paramName) {
        try {
            return json.getJSONObject("params").getString(paramName);
        } catch (Exception ex) {
            // Missing params or name gives an empty string, never null.
            return new String();
        }
    }

    /**
     * Get Integer parameter
     *
     * @param paramName parameter name
     *
     * @returns integer or -1 when missing
     */
    public int getParamInt(String paramName) {
        try {
            return json.getJSONObject("params").getInt(paramName);
        } catch (Exception ex) {
            // -1 means missing, so a real -1 value cannot be told apart from a missing one.
            return -1;
        }
    }

    /**
     * Get products from basket
     *
     * @returns product list
     */
    public List<BasketProduct> getProducts() {
        // Here params must be an array; an object params or a bad element ends parsing and returns
        // the items read so far, possibly none.
        List<BasketProduct> products = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("params");
            for (int a=0; a<array.length(); a++) {
                JSONObject product = array.getJSONObject(a);
                products.add(new BasketProduct(product));
            }
        } catch (Exception ex) {
            // ignored
        }
        return products;
    }
   
    /**
     * Get product updates
     *
     * @returns product update list
     */
    public List<BasketProductUpdate> getProductUpdates() {
        // Same partial-result rule as getProducts: a failure stops parsing and keeps the elements
        // already parsed.
        List<BasketProductUpdate> modifiers = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("params");
            for (int a=0; a<array.length(); a++) {
                JSONObject modifier = array.getJSONObject(a);
                modifiers.add(new BasketProductUpdate(modifier));
            }
        } catch (Exception ex) {
            // ignored
        }
        return modifiers;
    }

    /**
     * Get JSON Object
     */
    public JSONObject getJson() {
        return json;
    }
}
