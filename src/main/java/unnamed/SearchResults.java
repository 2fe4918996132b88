package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the "results" array of a JSON object into Party entries; fails if "results" is absent.
 */
public class SearchResults implements Serializable {
    private List<Party> results = new ArrayList<Party>();

    public SearchResults(String json) {
        JsonObject parser = new JsonObject(json);
        JsonArray list = parser.getJsonArray("results");

        for (int i = 0; i < list.length(); i++) {
            JsonObject o = list.getJsonObject(i);
            // Each element is re-serialized and mapped by Gson field names.
            results.add(new Gson().fromJson(o.toString(), Party.class));
        }
    }

    public List<Party> getResults() {
        return results;
    }
}
