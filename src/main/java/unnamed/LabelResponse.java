/*
 * Maps a whole JSON object onto a Label with Gson. Parsing through JSONObject first rejects text
 * that is not an object, and the no-argument constructor leaves the label null.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.Serializable;
import org.json.JSONObject;

public class LabelResponse implements Serializable {
    private Label label = null;

    public LabelResponse(String json) {
        JSONObject parser = new JSONObject(json);

        label = new Gson().fromJson(parser.toString(), Label.class);
    }

    public LabelResponse() {

    }

    public Label getLabel() {
        return label;
    }
}
