/*
 * Result of an authorization call, carrying its status and a token string.
 */
package unnamed;

public interface AuthorizationResponse {

    ResponseStatus getStatus();

    String getToken();
}
