package unnamed;

import org.json.JSONObject;

/**
 * Request lifecycle: validate, then execute; onFailure is called after errors.
 */
public interface RequestHandler {

    public void validate(JSONObject token) throws ErrorStatusException;
    public void execute(JSONObject token) throws ErrorStatusException;
    public void onFailure(JSONObject token);
    
}
