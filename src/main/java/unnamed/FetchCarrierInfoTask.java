package unnamed;

import java.util.logging.Level;
import org.json.JSONException;

/**
 * Fetches the courier's price of a parcel between the sender and the receiver, as its reply's text.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class FetchCarrierInfoTask implements Runnable {
	private ShipmentRequest input;
	String result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchCarrierInfoTask(GlobkurierClient client, ShipmentRequest input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Wycena przesyłki";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			result = client.restClient.request(SparkHttpMethod.POST, "/order/price", input.toJson(), client.getToken(), "").getBody();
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
