package unnamed;

import java.util.logging.Level;
import org.json.JSONException;

/**
 * Fetches the carriers' services an order can be sent with.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class FetchProductTemplateByIdTask implements Runnable {
	private ShipmentRequestBuilder input;
	DeliveryServiceList result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchProductTemplateByIdTask(GlobkurierClient client, ShipmentRequestBuilder input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Usługi przewoźników";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			HttpResponse response = client.restClient.request(SparkHttpMethod.POST, "/order/productTemplate", input.buildShipmentRequest(), client.getToken(), "");
			result = new DeliveryServiceList(response.getBody());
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
