/*
 * Parses a top-level JSON array into ServiceOption items in order. The no-argument constructor
 * gives an empty list, and getServices returns the live list rather than a copy.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceList implements Serializable {
    private List<ServiceOption> services = new ArrayList<ServiceOption>();

    public ServiceList(String json) {
        JSONArray list = new JSONArray(json);

        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            services.add(new Gson().fromJson(o.toString(), ServiceOption.class));
        }
    }

    public ServiceList() {

    }

    public List<ServiceOption> getServices() {
        return services;
    }
}
