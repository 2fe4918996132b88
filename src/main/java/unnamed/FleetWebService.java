/*
 * Remote fleet calls: starting a session with credentials, fetching the catalog or terms,
 * authorizing a card kind with a token, and checking a card within a session; each takes a base
 * URL.
 */
package unnamed;

public interface FleetWebService {

    SessionResponse startSession(String baseUrl, String username, String password, String clientId, String clientSecret, String scope) throws FleetException;

    CatalogResponse fetchCatalog(String baseUrl, String username) throws FleetException;

    AuthorizationResponse authorize(String baseUrl, String token, boolean force, CardKind kind) throws FleetException;

    CardCheckResponse checkCard(String baseUrl, String sessionId, String cardNumber) throws FleetException;

    TermsResponse fetchTerms(String baseUrl, String version) throws FleetException;
}
