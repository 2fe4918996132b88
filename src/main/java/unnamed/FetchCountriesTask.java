/*
 * Loads the country list on a worker thread by sending a GET with no query. The reply body is
 * parsed into the services field, which the waiting caller reads once finish has run.
 */
package unnamed;

import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

class FetchCountriesTask implements Runnable {
	ServiceList services;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchCountriesTask(GlobkurierClient client, ProgressMonitor progress) {
		super();
		this.client = client;
		this.progress = null;
		apiError = null;
		authError = null;
		this.progress = progress;
	}

	@Override
	public void run() {
		String title = "Kraje";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			// The request has no query string and an empty JSON body. getToken may read the token
			// file or log in again before returning.
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/countries", new JSONObject(), client.getToken(), "");
			services = new ServiceList(response.getBody());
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
