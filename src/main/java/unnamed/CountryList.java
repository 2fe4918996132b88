package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Countries parsed from a top-level JSON array via Gson.
 */
public class CountryList implements Serializable {
    private List<Country> countries = new ArrayList<Country>();

    public CountryList(String json) {
        JsonArray list = new JsonArray(json);

        for (int i = 0; i < list.length(); i++) {
            JsonObject o = list.getJsonObject(i);
            countries.add(new Gson().fromJson(o.toString(), Country.class));
        }
    }

    public List<Country> getCountries() {
        return countries;
    }
}
