/*
 * Reads points with a GET to "/points", passing the session token, and wraps the reply body in a
 * PostOfficeList.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Fetches the pickup points of a carrier's product in a city.
 */
class FetchProductAddonsTask extends CourierRequestTask<PostOfficeList> {
	/**
	 * Supplies every parameter through toQueryString(); the request's JSON body stays empty.
	 */
	private PickupPointQuery input;

	public FetchProductAddonsTask(GlobkurierClient client, PickupPointQuery input, ProgressMonitor monitor) {
		super(client, "Punkty odbioru", monitor);
		this.input = input;
	}

	@Override
	PostOfficeList request() throws ShippingApiException, AuthException {
		HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/points", new JSONObject(), client.getToken(), input.toQueryString());
		return new PostOfficeList(response.getBody());
	}
}
