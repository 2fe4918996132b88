/*
 * Callback contract for a WebhookRequest: validate and execute may throw ErrorStatusException,
 * onFailure cannot.
 */
package unnamed;

public interface RequestHandler {

    public void validate(WebhookRequest token) throws ErrorStatusException;
    public void execute(WebhookRequest token) throws ErrorStatusException;
    public void onFailure(WebhookRequest token);
    
}
