/*
 * Searches the sender address book on a worker thread, optionally filtered by a phrase. The JSON
 * reply is parsed into SearchResults, which the caller reads after finish.
 */
package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

class FetchSendersTask implements Runnable {
	/**
	 * Null or empty means no filter, which requests the whole sender book.
	 */
	private String filterPhrase;
	SearchResults senderList;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchSendersTask(GlobkurierClient client, String input, ProgressMonitor monitor) {
		super();
		this.client = client;
		progress = null;
		apiError = null;
		authError = null;
		filterPhrase = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Książka adresowa nadawców";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			String params = "";
			// With no phrase, params stays "" and the request has no query. For example, "Jan
			// Nowy" is sent as "?filters[phrase]=Jan+Nowy".
			if (filterPhrase != null && filterPhrase.length() > 0) {
				// The phrase is URL encoded, so spaces or '&' in it do not change the
				// query.
				params = "?" + "filters[phrase]" + "=" + URLEncoder.encode(filterPhrase, StandardCharsets.UTF_8);
			}
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/user/addressBook/senders", new JSONObject(),
					client.getToken(), params);
			// SearchResults parses the raw body. If parsing fails, senderList stays null.
			senderList = new SearchResults(response.getBody());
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
