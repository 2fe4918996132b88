package unnamed;

import java.util.logging.Level;
import org.json.JSONException;

/**
 * A request of the courier client run on its own thread: its title logged and shown by the
 * monitor, the reply read into the result, the API's and the authorization's errors kept.
 * The caller reads result, apiError and authError after the monitor reports completion.
 */
abstract class CourierRequestTask<T> implements Runnable {
	T result;
	private ProgressMonitor progress;

	ShippingApiException apiError;
	AuthException authError;

	final GlobkurierClient client;
	private final String title;

	CourierRequestTask(GlobkurierClient client, String title, ProgressMonitor monitor) {
		this.client = client;
		this.title = title;
		progress = monitor;
	}

	/** Sends the request and reads the courier's reply. */
	abstract T request() throws ShippingApiException, AuthException;

	@Override
	public void run() {
		client.logger.log(Level.INFO, "Globkurier -> " + title);
		progress.start(title);
		try {
			// result stays null whenever the request fails.
			result = request();
		} catch (JSONException e) {
			// An unreadable reply is only logged to the monitor. Neither error field is set, so
			// the caller sees a null result with no error.
			progress.log(MessageType.ERROR, e.getMessage());
		} catch (ShippingApiException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			apiError = e;
		} catch (AuthException e) {
			progress.log(MessageType.ERROR, e.getMessage());
			authError = e;
		} finally {
			// In finally, so the caller is released on failure too.
			progress.finish();
		}
		// Runtime exceptions other than JSONException leave run after finish and skip this line.
		client.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + title);
	}
}
