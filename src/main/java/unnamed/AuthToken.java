/*
 * Wraps the "token" string read from a JSON object; getString throws JSONException if the key is
 * missing.
 */
package unnamed;

import java.io.Serializable;
import org.json.JSONObject;

public class AuthToken implements Serializable {
    private String token;

    public AuthToken(JSONObject o) {
        token = o.getString("token");
    }

    public String getToken() {
        return token;
    }
}
