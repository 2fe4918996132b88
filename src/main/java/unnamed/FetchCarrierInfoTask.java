package unnamed;

/**
 * Fetches the courier's price of a parcel between the sender and the receiver, as its reply's text.
 */
class FetchCarrierInfoTask extends CourierRequestTask<String> {
	private ShipmentRequest input;

	public FetchCarrierInfoTask(GlobkurierClient client, ShipmentRequest input, ProgressMonitor monitor) {
		super(client, "Wycena przesyłki", monitor);
		this.input = input;
	}

	@Override
	String request() throws ShippingApiException, AuthException {
		// This is a POST with the request's JSON as body and no query string. The reply body is
		// returned as raw text.
		return client.restClient.request(SparkHttpMethod.POST, "/order/price", input.toJson(), client.getToken(), "").getBody();
	}
}
