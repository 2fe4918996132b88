package unnamed;

import org.json.JSONObject;

/**
 * Fetches the carriers' products for a parcel with their prices, by delivery speed.
 */
class FetchPriceListTask extends CourierRequestTask<DeliveryOptions> {
	private ShortPriceQuery input;

	public FetchPriceListTask(GlobkurierClient client, ShortPriceQuery input, ProgressMonitor monitor) {
		super(client, "Produkty przewoźników", monitor);
		this.input = input;
	}

	@Override
	DeliveryOptions request() throws ShippingApiException, AuthException {
		// The query is exactly what toQueryString returns, with nothing added here. The GET
		// carries an empty JSON body.
		HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/products", new JSONObject(), client.getToken(), input.toQueryString());
		return new DeliveryOptions(response.getBody());
	}
}
