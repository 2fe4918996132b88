/*
 * Fetches a shipment's payment confirmation as the raw String returned by the flagged request
 * overload, on a worker thread. The caller waits on the monitor until the finally block calls
 * finish, then reads pdfData or one of the two error fields.
 */
package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

class ConfirmPdfPaymentTask implements Runnable {
	private String hash;
	String pdfData;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;
	private boolean useHash;

	final GlobkurierClient client;

	public ConfirmPdfPaymentTask(GlobkurierClient client, String numberHash, boolean useHash, ProgressMonitor progressMonitor) {
		super();
		this.client = client;
		progress = null;
		apiError = null;
		authError = null;
		this.hash = numberHash;
		progress = progressMonitor;
		this.useHash = useHash;
	}

	@Override
	public void run() {
		String title = "Potwierdzenie oplacenia przesylki PDF";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			String params = "";
			// Unlike the JSON confirmation, no type parameter is added. For example, "abc" becomes
			// "?hash=abc" or "?carrierNumber=abc".
			if (useHash) {
				params = "?hash=" + hash;
			} else {
				params = "?carrierNumber=" + hash;
			}
			// This overload takes a flag and the token directory and returns a String. The String
			// is stored in pdfData as received, with no JSON parsing.
			pdfData = client.restClient.request(SparkHttpMethod.GET, "/report/salesMargin/confirmation", new JSONObject(), true,
					client.getToken(), params, client.tokenDirectory);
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
