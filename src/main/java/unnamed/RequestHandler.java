package unnamed;

/**
 * Request lifecycle: validate, then execute; onFailure is called after errors.
 */
public interface RequestHandler {

    public void validate(JsonObject token) throws ErrorStatusException;
    public void execute(JsonObject token) throws ErrorStatusException;
    public void onFailure(JsonObject token);
    
}
