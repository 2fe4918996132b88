/*
 * Saves one sender to the address book with a POST on a worker thread. The request body is built
 * by ContactRequestBuilder, and the reply body is kept as a String in result for the waiting
 * caller.
 */
package unnamed;

import java.util.logging.Level;
import org.json.JSONException;

class SaveSenderTask implements Runnable {
	private ContactRequestBuilder sender;
	String result;
	private ProgressMonitor progress;
	ShippingApiException apiError;
	AuthException authError;
	final GlobkurierClient client;

	public SaveSenderTask(GlobkurierClient client, ContactRequestBuilder sender, ProgressMonitor monitor) {
		super();
		this.client = client;
		progress = null;
		apiError = null;
		authError = null;
		this.sender = sender;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Zapis nadawcy w książce adresowej";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			// The body is built and sent in one step, and the reply body is stored as received.
			result = client.restClient.request(SparkHttpMethod.POST, "/user/addressBook/sender", sender.buildContactRequest(), client.getToken(), "").getBody();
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
