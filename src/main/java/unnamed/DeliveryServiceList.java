/*
 * Reads the "results" array of a JSON object and maps each element to a DeliveryService, in order.
 * If the "results" key is missing, getJSONArray throws JSONException and construction stops.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryServiceList implements Serializable {
    private List<DeliveryService> services = new ArrayList<DeliveryService>();

    public DeliveryServiceList(String json) {
        JSONObject parser = new JSONObject(json);
        JSONArray list = parser.getJSONArray("results");

        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            services.add(new Gson().fromJson(o.toString(), DeliveryService.class));
        }
    }

    public List<DeliveryService> getServices() {
        return services;
    }
}
