package unnamed;

/**
 * Places an order; the result is the courier's reply: the shipment's number, hash and price.
 */
class CreateShipmentTask extends CourierRequestTask<String> {
	private ShipmentRequestBuilder input;

	public CreateShipmentTask(GlobkurierClient client, ShipmentRequestBuilder input, ProgressMonitor monitor) {
		super(client, "Zamówienie przesyłki", monitor);
		this.input = input;
	}

	@Override
	String request() throws ShippingApiException, AuthException {
		// The token is read on every request, and the raw reply body is returned unparsed. A
		// JSONException while building the body is only logged by run.
		return client.restClient.request(SparkHttpMethod.POST, "/order", input.buildShipmentRequest(), client.getToken(), "").getBody();
	}
}
