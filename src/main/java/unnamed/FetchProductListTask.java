/*
 * Requests a carrier product's add-ons by GET from "/product/addons" and parses the reply body as
 * an AddonList.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Fetches the add-ons of a carrier's product.
 */
class FetchProductListTask extends CourierRequestTask<AddonList> {
	/**
	 * Its toQueryString() supplies all parameters of the request; no body content is sent.
	 */
	private ProductListQuery input;

	public FetchProductListTask(GlobkurierClient client, ProductListQuery input, ProgressMonitor monitor) {
		super(client, "Dodatki produktu", monitor);
		this.input = input;
	}

	@Override
	AddonList request() throws ShippingApiException, AuthException {
		HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/product/addons", new JSONObject(), client.getToken(), input.toQueryString());
		return new AddonList(response.getBody());
	}
}
