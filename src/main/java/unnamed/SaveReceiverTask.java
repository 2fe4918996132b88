/*
 * Saves one receiver to the address book with a POST on a worker thread. The request body is built
 * by ContactRequestBuilder, and the reply body is kept as a String in result for the waiting
 * caller.
 */
package unnamed;

import java.util.logging.Level;
import org.json.JSONException;

class SaveReceiverTask implements Runnable {
	private ContactRequestBuilder receiver;
	String result;
	private ProgressMonitor progress;
	ShippingApiException apiError;
	AuthException authError;
	final GlobkurierClient client;

	public SaveReceiverTask(GlobkurierClient client, ContactRequestBuilder receiver, ProgressMonitor monitor) {
		super();
		this.client = client;
		progress = null;
		apiError = null;
		authError = null;
		this.receiver = receiver;
		progress = monitor;
	}

	@Override
	public void run() {
		String title = "Zapis odbiorcy w książce adresowej";
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			// The reply body is stored unparsed, so this task throws no parse error of its own.
			result = client.restClient.request(SparkHttpMethod.POST, "/user/addressBook/receiver", receiver.buildContactRequest(), client.getToken(), "").getBody();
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
