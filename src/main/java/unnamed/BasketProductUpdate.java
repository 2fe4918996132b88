/*
 * Holds one change to an existing basket line, addressed by basketPosition;
 * JsonRpcRequest.getProductUpdates builds one per element of the params array.
 */
package unnamed;

import org.json.JSONObject;

public class BasketProductUpdate {

    private int basketPosition;
    private int quantity;
    private int weight;
    private int priceOverride;
    
    /**
     * A field is set only when its key is present, so a missing priceOverride reads as 0 and
     * cannot be told apart from an explicit 0. A getInt failure propagates to getProductUpdates,
     * which keeps the updates parsed before it and drops the rest.
     */
    BasketProductUpdate(JSONObject product) {
        if (product.has("basketPosition"))
            this.basketPosition = product.getInt("basketPosition");
        if (product.has("quantity"))
            this.quantity = product.getInt("quantity");
        if (product.has("weight"))
            this.weight = product.getInt("weight");
        if (product.has("priceOverride"))
            this.priceOverride = product.getInt("priceOverride");
    }

    public int getBasketPosition() {
        return basketPosition;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getWeight() {
        return weight;
    }

    public int getPriceOverride() {
        return priceOverride;
    }
    
    @Override
    public String toString() {
        return "M4BProductUpdate [basketPosition=" + basketPosition + ", quantity=" + quantity + ", weight=" + weight
                + ", priceOverride=" + priceOverride + "]";
    }

}
