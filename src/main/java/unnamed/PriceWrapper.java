/*
 * Maps the whole JSON object, not a nested "price" key, onto a Price with Gson. Malformed text
 * throws JSONException before Gson runs.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import org.json.JSONObject;

public class PriceWrapper implements Serializable {
    private Price price = null;

    public PriceWrapper(String json) {
        JSONObject parser = new JSONObject(json);

        price = new Gson().fromJson(parser.toString(), Price.class);
    }

    public Price getPrice() {
        return price;
    }
}
