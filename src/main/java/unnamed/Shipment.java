/*
 * Reads a created shipment's number and hash with getString and maps the nested "price" object to
 * a Price. If any of the three keys is missing, construction throws JSONException.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import org.json.JSONObject;

public class Shipment implements Serializable {
    private String number;
    private String hash;
    private Price price;

    public Shipment(String json) {
        JSONObject parser = new JSONObject(json);

        number = parser.getString("number");
        hash = parser.getString("hash");

        JSONObject o2 = parser.getJSONObject("price");
        price = new Gson().fromJson(o2.toString(), Price.class);
    }

    public String getNumber() {
        return number;
    }

    public String getHash() {
        return hash;
    }

    public Price getPrice() {
        return price;
    }
}
