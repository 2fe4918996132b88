package unnamed;

import java.util.logging.Level;

/**
 * Fetches the country list. The result is stored in services, which the client returns after
 * completion.
 */
class FetchCountriesTask implements Runnable {
	ServiceList services;
	private ProgressMonitor progress;

	ApiException apiError;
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
			HttpResponse response = client.restClient.request(HttpMethod.GET, "/countries", new JsonObject(), client.getToken(), "");
			services = new ServiceList(response.getBody());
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
