/*
 * Holds one basket line read from a JSON object: JsonRpcRequest.getProducts builds one per element
 * of the request's params array, and the getters return what the constructor copied.
 */
package unnamed;

import org.json.JSONObject;

public class BasketProduct {

    private String key;
    private int quantity;
    private int weight;
    private int price;

    /**
     * A field is copied only when its key is present, so an absent key leaves key null and the
     * numbers 0, and 0 cannot be told apart from missing. If getInt fails, the exception reaches
     * getProducts, which keeps the products read before it and drops the rest.
     */
    BasketProduct(JSONObject product) {
        if (product.has("key"))
            this.key = product.getString("key");
        if (product.has("quantity"))
            this.quantity = product.getInt("quantity");
        if (product.has("weight"))
            this.weight = product.getInt("weight");
        if (product.has("price"))
            this.price = product.getInt("price");
    }

    public String getKey() {
        return key;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getWeight() {
        return weight;
    }
    
    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "M4BProduct [key=" + key + ", quantity=" + quantity + ", weight=" + weight + ", price=" + price + "]";
    }
}
