package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the "results" array of a JSON object; fails if "results" is missing.
 */
public class DeliveryServiceList implements Serializable {
    private List<DeliveryService> services = new ArrayList<DeliveryService>();

    public DeliveryServiceList(String json) {
        JsonObject parser = new JsonObject(json);
        JsonArray list = parser.getJsonArray("results");

        for (int i = 0; i < list.length(); i++) {
            JsonObject o = list.getJsonObject(i);
            // Gson maps each element by field name.
            services.add(new Gson().fromJson(o.toString(), DeliveryService.class));
        }
    }

    public List<DeliveryService> getServices() {
        return services;
    }
}
