/*
 * Searches the receiver address book on a worker thread, optionally filtered by a phrase. The JSON
 * reply is parsed into SearchResults, which the caller reads after finish.
 */
package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

class FetchReceiversTask implements Runnable {
	/**
	 * Null or empty means no filter, which requests the whole receiver book.
	 */
	private String filterPhrase;
	SearchResults receiverList;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;

	public FetchReceiversTask(GlobkurierClient glClient, String input, ProgressMonitor monitor) {
		super();
		client = glClient;
		progress = null;
		apiError = null;
		authError = null;
		filterPhrase = input;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Książka adresowa odbiorców";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			String params = "";
			// The length check also covers "", so no bare "?filters[phrase]=" is ever sent. For
			// example, the phrase "A & B" goes out as "?filters[phrase]=A+%26+B".
			if (filterPhrase != null && filterPhrase.length() > 0) {
				// The phrase is URL encoded, so spaces or '&' in it stay part of the value.
				params = "?" + "filters[phrase]" + "=" + URLEncoder.encode(filterPhrase, StandardCharsets.UTF_8);
			}
			HttpResponse response = client.restClient.request(SparkHttpMethod.GET, "/user/addressBook/receivers", new JSONObject(),
					client.getToken(), params);
			// SearchResults parses the raw body. If parsing fails, receiverList stays null.
			receiverList = new SearchResults(response.getBody());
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
