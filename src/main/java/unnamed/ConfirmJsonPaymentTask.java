/*
 * Fetches a shipment's JSON payment confirmation on a worker thread. run builds a query from the
 * hash or the carrier number and sends a GET with the client's current token. It parses the reply
 * body into the confirmation field. The caller waits on the monitor and then reads confirmation,
 * apiError or authError; the finally block calls finish once the request has been attempted.
 */
package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

class ConfirmJsonPaymentTask implements Runnable {
	private String hash;
	/**
	 * When true, the input is sent as the hash parameter; otherwise it is sent as carrierNumber.
	 */
	private boolean useHash;
	Shipment confirmation;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public ConfirmJsonPaymentTask(GlobkurierClient client, String hash, boolean useHash, ProgressMonitor progress) {
		super();
		this.client = client;
		this.progress = null;
		apiError = null;
		authError = null;
		this.hash = hash;
		this.useHash = useHash;
		this.progress = progress;
	}

	@Override
	public void run() {
		String title = "Potwierdzenie oplacenia przesylki JSON";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			String params = "";
			// For example, hash "abc" with useHash true gives "?type=json&hash=abc"; with useHash
			// false it gives "?type=json&carrierNumber=abc".
			if (useHash) {
				params = "?type=json&hash=" + hash;
			} else {
				params = "?type=json&carrierNumber=" + hash;
			}
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/report/salesMargin/confirmation", new JSONObject(),
					client.getToken(), params);
			confirmation = new Shipment(response.getBody());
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
