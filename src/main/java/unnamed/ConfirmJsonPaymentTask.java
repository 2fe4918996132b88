package unnamed;

import java.util.logging.Level;

/**
 * Fetches the payment confirmation as JSON, looked up either by order hash or by carrier number.
 */
class ConfirmJsonPaymentTask implements Runnable {
	private String hash;
	private boolean useHash;
	Shipment confirmation;
	private ProgressMonitor progress;

	ApiException apiError;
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
			// The same value is sent as hash or as carrierNumber depending on useHash; the caller
			// must pass the matching kind of identifier.
			if (useHash) {
				params = "?type=json&hash=" + hash;
			} else {
				params = "?type=json&carrierNumber=" + hash;
			}
			HttpResponse response = client.restClient.request(HttpMethod.GET, "/report/salesMargin/confirmation", new JsonObject(),
					client.getToken(), params);
			// Runtime failures leave confirmation null without setting an error field.
			confirmation = new Shipment(response.getBody());
		} catch (ChainedRuntimeException e) {
			progress.log(LogLevel2.ERROR, e.getMessage());
			e.printStackTrace();
		} catch (ApiException e) {
			progress.log(LogLevel2.ERROR, e.getMessage());
			apiError = e;
			e.printStackTrace();
		} catch (AuthException e) {
			progress.log(LogLevel2.ERROR, e.getMessage());
			authError = e;
			e.printStackTrace();
		} finally {
			progress.finish();
		}
		client.logger.log(Level.INFO, "Globkurier -> KONIEC -> " + title);
	}
}
