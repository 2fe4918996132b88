/*
 * Posts the order request's JSON with the session token to the validation path and parses the
 * reply body as a LabelResponse.
 */
package unnamed;

/**
 * Checks an order at the courier before it is placed.
 */
class FetchOrderValidationTask extends CourierRequestTask<LabelResponse> {
	private OrderValidationRequest input;

	public FetchOrderValidationTask(GlobkurierClient client, OrderValidationRequest input, ProgressMonitor monitor) {
		super(client, "Weryfikacja zamówienia", monitor);
		this.input = input;
	}

	@Override
	LabelResponse request() throws ShippingApiException, AuthException {
		// The order travels in the body, so the query string passed is empty.
		HttpResponse response = client.restClient.request(SparkHttpMethod.POST, "/order/validate", input.toJson(), client.getToken(), "");
		return new LabelResponse(response.getBody());
	}
}
