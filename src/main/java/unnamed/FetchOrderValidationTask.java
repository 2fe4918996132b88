package unnamed;

import java.util.logging.Level;
import org.json.JSONException;

/**
 * Checks an order at the courier before it is placed.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
class FetchOrderValidationTask implements Runnable {
	private OrderValidationRequest input;
	LabelResponse result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchOrderValidationTask(GlobkurierClient client, OrderValidationRequest input, ProgressMonitor monitor) {
		this.client = client;
		this.input = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Weryfikacja zamówienia";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			HttpResponse response = client.restClient.request(SparkHttpMethod.POST, "/order/validate", input.toJson(), client.getToken(), "");
			result = new LabelResponse(response.getBody());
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
