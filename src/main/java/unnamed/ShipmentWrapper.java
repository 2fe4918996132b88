/*
 * Maps a whole JSON object onto ShipmentDetails with Gson. Parsing through JSONObject first
 * rejects text that is not an object with JSONException.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import org.json.JSONObject;

public class ShipmentWrapper implements Serializable {
    private ShipmentDetails shipment = null;

    public ShipmentWrapper(String json) {
        JSONObject parser = new JSONObject(json);

        shipment = new Gson().fromJson(parser.toString(), ShipmentDetails.class);
    }

    public ShipmentDetails getShipment() {
        return shipment;
    }
}
