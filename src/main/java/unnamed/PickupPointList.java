/*
 * Parses a top-level JSON array of points into PickupPoint items in order; the no-argument
 * constructor gives an empty list. setSelectedPoint only stores an id and leaves the parsed list
 * unchanged.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class PickupPointList implements Serializable {
    private List<PickupPoint> points = new ArrayList<PickupPoint>();
    private String selectedPoint = null;

    public PickupPointList(String json) {
        JSONArray list = new JSONArray(json);

        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            points.add(new Gson().fromJson(o.toString(), PickupPoint.class));
        }
    }

    public PickupPointList() {
    }

    public List<PickupPoint> getPoints() {
        return points;
    }

    public void setSelectedPoint(String pointId) {
        selectedPoint = pointId;
    }
}
