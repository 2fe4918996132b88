/*
 * Asks the courier, by GET with the session token, for the custom required fields and parses the
 * reply body as a CountryList.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Fetches the extra fields a country's shipments require.
 */
class FetchPointListTask extends CourierRequestTask<CountryList> {
	/**
	 * The query whose toQueryString() forms the whole query string of the GET; the JSON body sent
	 * is empty.
	 */
	private CountryQuery input;

	public FetchPointListTask(GlobkurierClient client, CountryQuery input, ProgressMonitor monitor) {
		super(client, "Pola wymagane", monitor);
		this.input = input;
	}

	@Override
	CountryList request() throws ShippingApiException, AuthException {
		HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/order/customRequiredFields", new JSONObject(), client.getToken(), input.toQueryString());
		return new CountryList(response.getBody());
	}
}
