/*
 * Carries one parcel's dimensions, weight, product and quantity and turns them into a flat JSON
 * object whose keys match the field names. The weight is put as the text Amount.format returns for
 * the pattern "0.00", so weight must be non-null.
 */
package unnamed;

import org.json.JSONObject;

public class Parcel {
    private int length;
    private int width;
    private int height;
    private Amount weight;
    private int productId;
    private int quantity;

    public Parcel(int length, int width, int height, Amount weight, int productId, int quantity) {
        this.length = length;
        this.width = width;
        this.height = height;
        this.weight = weight;
        this.productId = productId;
        this.quantity = quantity;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        json.put("length", length);
        json.put("width", width);
        json.put("height", height);
        json.put("weight", weight.format("0.00"));
        json.put("productId", productId);
        json.put("quantity", quantity);

        return json;
    }
}
