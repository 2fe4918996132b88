/*
 * Uses the same price path FetchCarrierInfoTask posts to, here as a GET with the parameters in the
 * query string, and wraps the reply in a PriceWrapper.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Fetches the price of a parcel sent with a carrier's product.
 */
class FetchProductTemplateTask extends CourierRequestTask<PriceWrapper> {
	private ParcelPriceQuery input;

	public FetchProductTemplateTask(GlobkurierClient client, ParcelPriceQuery input, ProgressMonitor monitor) {
		super(client, "Cena przesyłki", monitor);
		this.input = input;
	}

	@Override
	PriceWrapper request() throws ShippingApiException, AuthException {
		HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/order/price", new JSONObject(), client.getToken(), input.toQueryString());
		return new PriceWrapper(response.getBody());
	}
}
