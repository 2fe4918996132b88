package unnamed;

import org.json.JSONObject;

/**
 * The body of an order checked by the courier before it is placed: the shipment as it would be
 * ordered.
 */
public class OrderValidationRequest {

	private final ShipmentRequestBuilder order;

	public OrderValidationRequest(ShipmentRequestBuilder order) {
		this.order = order;
	}

	/**
	 * This asks the builder on every call. Nothing is cached here.
	 */
	public JSONObject toJson() {
		return order.buildShipmentRequest();
	}
}
