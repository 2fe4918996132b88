/*
 * Builds the shipment request from the builder and posts it with the session token to
 * "/order/productTemplate"; the reply body becomes a DeliveryServiceList.
 */
package unnamed;

/**
 * Fetches the carriers' services an order can be sent with.
 */
class FetchProductTemplateByIdTask extends CourierRequestTask<DeliveryServiceList> {
	private ShipmentRequestBuilder input;

	public FetchProductTemplateByIdTask(GlobkurierClient client, ShipmentRequestBuilder input, ProgressMonitor monitor) {
		super(client, "Usługi przewoźników", monitor);
		this.input = input;
	}

	@Override
	DeliveryServiceList request() throws ShippingApiException, AuthException {
		// buildShipmentRequest() runs inside request(), so the body reflects the builder's state
		// at that moment, not at construction.
		HttpResponse response = client.restClient.request(SparkHttpMethod.POST, "/order/productTemplate", input.buildShipmentRequest(), client.getToken(), "");
		return new DeliveryServiceList(response.getBody());
	}
}
