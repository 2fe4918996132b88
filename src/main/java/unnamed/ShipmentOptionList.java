/*
 * Parses a top-level JSON array into ShipmentOption items in array order. Non-array text, or an
 * element that is not an object, makes org.json throw JSONException during construction.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShipmentOptionList implements Serializable {
    private List<ShipmentOption> options = new ArrayList<ShipmentOption>();

    public ShipmentOptionList(String json) {
        JSONArray list = new JSONArray(json);

        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            options.add(new Gson().fromJson(o.toString(), ShipmentOption.class));
        }
    }

    public List<ShipmentOption> getOptions() {
        return options;
    }
}
