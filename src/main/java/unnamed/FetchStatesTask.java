/*
 * Lists a country's states with a GET to "/states", the country id appended as "?countryId=", and
 * parses the reply body as a StateList.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Fetches the states of a country.
 */
class FetchStatesTask extends CourierRequestTask<StateList> {
	/**
	 * The country id as text, put into the query string unchanged.
	 */
	private String input;

	public FetchStatesTask(GlobkurierClient client, String input, ProgressMonitor monitor) {
		super(client, "Regiony", monitor);
		this.input = input;
	}

	@Override
	StateList request() throws ShippingApiException, AuthException {
		HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/states", new JSONObject(), client.getToken(), "?countryId=" + input);
		return new StateList(response.getBody());
	}
}
