/*
 * Asks for pickup time ranges on a worker thread, with the query built entirely by the PriceQuery
 * input. The reply is parsed into a ShipmentOptionList, which the caller reads after finish.
 */
package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

class FetchPickupTimeRangesTask implements Runnable {
	private PriceQuery orderRequest;
	ShipmentOptionList pickupTimeRanges;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchPickupTimeRangesTask(GlobkurierClient client, PriceQuery input, ProgressMonitor monitor) {
		super();
		this.client = client;
		progress = null;
		apiError = null;
		authError = null;
		orderRequest = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Zakres czasowy odbioru paczki";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			// toQueryString supplies the whole query, including its leading part, and it is passed
			// on unchanged. A null orderRequest throws a NullPointerException that no catch
			// handles: finish still runs, but the exception leaves run and the closing log line is
			// skipped.
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/order/pickupTimeRanges", new JSONObject(),
					client.getToken(), orderRequest.toQueryString());
			pickupTimeRanges = new ShipmentOptionList(response.getBody());
		} catch (JSONException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			e.printStackTrace();
		} catch (ShippingApiException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			apiError = e;
			e.printStackTrace();
		} catch (AuthException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			authError = e;
			e.printStackTrace();
		} finally {
			progress.finish();
		}
		client.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + title);
	}
}
