/*
 * Reads the "results" array of a JSON object and maps each element to a Party with Gson, keeping
 * the order. Without that key, getJSONArray throws and no object is built.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResults implements Serializable {
    private List<Party> results = new ArrayList<Party>();

    public SearchResults(String json) {
        JSONObject parser = new JSONObject(json);
        JSONArray list = parser.getJSONArray("results");

        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            results.add(new Gson().fromJson(o.toString(), Party.class));
        }
    }

    public List<Party> getResults() {
        return results;
    }
}
