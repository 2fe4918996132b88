package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses both "addons" and "requiredAlternativeAddonsGroups"; either array missing makes
 * construction fail.
 */
public class AddonList implements Serializable {
    private List<Addon> addons = new ArrayList<Addon>();
    private List<AddonGroup> addonGroups = new ArrayList<AddonGroup>();

    public AddonList(String json) {
        JsonObject parser = new JsonObject(json);
        JsonArray list;

        list = parser.getJsonArray("addons");
        for (int i = 0; i < list.length(); i++) {
            JsonObject o = list.getJsonObject(i);
            addons.add(new Gson().fromJson(o.toString(), Addon.class));
        }

        // Groups are collected but no getter exposes them.
        list = parser.getJsonArray("requiredAlternativeAddonsGroups");
        for (int i = 0; i < list.length(); i++) {
            JsonObject o = list.getJsonObject(i);
            addonGroups.add(new Gson().fromJson(o.toString(), AddonGroup.class));
        }
    }

    public List<Addon> getAddons() {
        return addons;
    }
}
