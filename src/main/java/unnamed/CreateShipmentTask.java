package unnamed;

import java.util.logging.Level;
import org.json.JSONException;

/**
 * Places an order; the result is the courier's reply: the shipment's number, hash and price.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class CreateShipmentTask implements Runnable {
	private ShipmentRequestBuilder input;
	String result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public CreateShipmentTask(GlobkurierClient client, ShipmentRequestBuilder input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Zamówienie przesyłki";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			result = client.restClient.request(SparkHttpMethod.POST, "/order", input.buildShipmentRequest(), client.getToken(), "").getBody();
		} catch (JSONException e) {
			progress.log(MessageType.ERROR, e.getMessage());
		} catch (ShippingApiException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			apiError = e;
		} catch (AuthException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			authError = e;
		} finally {
			progress.finish();
		}
		client.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + title);
	}
}
