/*
 * Sorts delivery options into five buckets, read from the same-named arrays of one JSON object,
 * with Gson mapping each element to a DeliveryOption. Callers either pick one bucket by number
 * through getOptionsByType or take all buckets merged. The no-argument constructor leaves every
 * bucket empty, so both accessors then return empty lists. A single bucket is returned as the
 * field's own list, not a copy, so changes made through it stay in this object.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryOptions implements Serializable {
    private List<DeliveryOption> standard = new ArrayList<DeliveryOption>();
    private List<DeliveryOption> noon = new ArrayList<DeliveryOption>();
    private List<DeliveryOption> morning = new ArrayList<DeliveryOption>();
    private List<DeliveryOption> fast = new ArrayList<DeliveryOption>();
    private List<DeliveryOption> superfast = new ArrayList<DeliveryOption>();

    public DeliveryOptions(String json) {
        JSONObject parser = new JSONObject(json);
        JSONArray list;

        // All five keys must hold arrays. A missing one makes getJSONArray throw, so construction
        // stops and the caller never receives a partly filled object.
        list = parser.getJSONArray("standard");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            standard.add(new Gson().fromJson(o.toString(), DeliveryOption.class));
        }

        list = parser.getJSONArray("noon");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            noon.add(new Gson().fromJson(o.toString(), DeliveryOption.class));
        }

        list = parser.getJSONArray("morning");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            morning.add(new Gson().fromJson(o.toString(), DeliveryOption.class));
        }

        list = parser.getJSONArray("fast");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            fast.add(new Gson().fromJson(o.toString(), DeliveryOption.class));
        }

        list = parser.getJSONArray("superfast");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            superfast.add(new Gson().fromJson(o.toString(), DeliveryOption.class));
        }
    }

    public DeliveryOptions() {

    }

    /**
     * Returns a new list in the fixed order standard, noon, morning, fast, superfast; items keep
     * their array order within each group.
     */
    public List<DeliveryOption> getAllOptions() {
        List<DeliveryOption> list = new ArrayList<DeliveryOption>();

        list.addAll(standard);
        list.addAll(noon);
        list.addAll(morning);
        list.addAll(fast);
        list.addAll(superfast);

        return list;
    }

    public List<DeliveryOption> getOptionsByType(int type) {
        switch (type) {
            // The default label shares the case-0 branch, so any unmatched number, such as -1 or
            // 9, returns all options, the same as 0 does.
            default:
            case 0:
                return getAllOptions();
            case 1:
                return getStandard();
            case 2:
                return getNoon();
            case 3:
                return getMorning();
            case 4:
                return getFast();
            case 5:
                return getSuperfast();
        }
    }

    private List<DeliveryOption> getStandard() {
        return standard;
    }

    private List<DeliveryOption> getNoon() {
        return noon;
    }

    private List<DeliveryOption> getMorning() {
        return morning;
    }

    private List<DeliveryOption> getFast() {
        return fast;
    }

    private List<DeliveryOption> getSuperfast() {
        return superfast;
    }
}
