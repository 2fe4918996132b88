package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostOfficeList implements Serializable {
    private List<PostOffice> offices = new ArrayList<PostOffice>();

    public PostOfficeList(String json) {
        JsonArray list = new JsonArray(json);

        for (int i = 0; i < list.length(); i++) {
            JsonObject o = list.getJsonObject(i);
            offices.add(new Gson().fromJson(o.toString(), PostOffice.class));
        }
    }

    public List<PostOffice> getOffices() {
        return offices;
    }
}
