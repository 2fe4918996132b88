/*
 * Parses a top-level JSON array into PostOffice items in array order. Text that is not a JSON
 * array, or any element that is not an object, throws JSONException.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostOfficeList implements Serializable {
    private List<PostOffice> offices = new ArrayList<PostOffice>();

    public PostOfficeList(String json) {
        JSONArray list = new JSONArray(json);

        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            offices.add(new Gson().fromJson(o.toString(), PostOffice.class));
        }
    }

    public List<PostOffice> getOffices() {
        return offices;
    }
}
