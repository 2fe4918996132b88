/*
 * Sends one GET with the session token to the courier's tracking path and wraps the reply body in
 * a PickupPointList.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Fetches the tracking points of an order by its number.
 */
class FetchOrderListTask extends CourierRequestTask<PickupPointList> {
	private String input;

	public FetchOrderListTask(GlobkurierClient client, String input, ProgressMonitor monitor) {
		super(client, "Śledzenie przesyłki", monitor);
		this.input = input;
	}

	@Override
	PickupPointList request() throws ShippingApiException, AuthException {
		// A GET carries no body content, so the JSON object stays empty; an input of "123" gives
		// the query "?orderNumber=123".
		HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/order/tracking", new JSONObject(), client.getToken(), "?orderNumber=" + input);
		return new PickupPointList(response.getBody());
	}
}
