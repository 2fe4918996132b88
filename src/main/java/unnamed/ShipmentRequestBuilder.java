package unnamed;

import org.json.JSONObject;

/**
 * The body of a shipment ordered at the courier: the parcel (with the carrier's product), its sender
 * and receiver ({@link ShipmentRequest}) and the pickup day and time range.
 */
public class ShipmentRequestBuilder {

	private final ShipmentRequest shipment;
	private final String pickupDate;
	private final String pickupTimeRange;

	public ShipmentRequestBuilder(ShipmentRequest shipment, String pickupDate, String pickupTimeRange) {
		this.shipment = shipment;
		this.pickupDate = pickupDate;
		this.pickupTimeRange = pickupTimeRange;
	}

	public JSONObject buildShipmentRequest() {
		// The pickup is added to the shipment's own JSON, beside the parcel, sender and receiver.
		JSONObject json = shipment.toJson();
		JSONObject pickup = new JSONObject();
		// The date and time range are sent as given, not checked or formatted.
		pickup.put("date", pickupDate);
		pickup.put("timeRange", pickupTimeRange);
		json.put("pickup", pickup);
		return json;
	}
}
