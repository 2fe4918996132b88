/*
 * Parses a top-level JSON array, not an object, into Country items in order. Any element that is
 * not an object makes getJSONObject throw JSONException and stops construction.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class CountryList implements Serializable {
    private List<Country> countries = new ArrayList<Country>();

    public CountryList(String json) {
        JSONArray list = new JSONArray(json);

        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            countries.add(new Gson().fromJson(o.toString(), Country.class));
        }
    }

    public List<Country> getCountries() {
        return countries;
    }
}
