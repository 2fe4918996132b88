/*
 * Parses a JSON object holding two arrays. Each element of "addons" becomes an Addon and each
 * element of "requiredAlternativeAddonsGroups" becomes an AddonGroup, kept in array order.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddonList implements Serializable {
    private List<Addon> addons = new ArrayList<Addon>();
    private List<AddonGroup> addonGroups = new ArrayList<AddonGroup>();

    public AddonList(String json) {
        JSONObject parser = new JSONObject(json);
        JSONArray list;

        list = parser.getJSONArray("addons");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            // Each element is turned back into text and then mapped by Gson by field name.
            addons.add(new Gson().fromJson(o.toString(), Addon.class));
        }

        // Like "addons", this key must hold an array, or getJSONArray throws JSONException and no
        // AddonList is built.
        list = parser.getJSONArray("requiredAlternativeAddonsGroups");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            addonGroups.add(new Gson().fromJson(o.toString(), AddonGroup.class));
        }
    }

    public List<Addon> getAddons() {
        return addons;
    }
}
