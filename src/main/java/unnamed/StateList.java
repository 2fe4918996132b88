package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * The states (regions) of a country, parsed from a top-level JSON array of id and name.
 */
public class StateList implements Serializable {
    private List<Country> states = new ArrayList<Country>();

    public StateList(String json) {
        // Throws unless the text is a JSON array; an empty array gives no states.
        JSONArray list = new JSONArray(json);
        for (int i = 0; i < list.length(); i++) {
            // Each element is turned back into text and read by Gson as a Country.
            states.add(new Gson().fromJson(list.getJSONObject(i).toString(), Country.class));
        }
    }

    public List<Country> getStates() {
        // Returns the held list itself.
        return states;
    }
}
