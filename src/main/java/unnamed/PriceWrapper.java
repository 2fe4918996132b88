package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The whole response object is mapped directly to Price.
 */
public class PriceWrapper implements Serializable {
    private Price price = null;

    public PriceWrapper(String json) {
        JsonObject parser = new JsonObject(json);

        price = new Gson().fromJson(parser.toString(), Price.class);
    }

    public Price getPrice() {
        return price;
    }
}
