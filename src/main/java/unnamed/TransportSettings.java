package unnamed;

import pl.com.galnolix.pcpos7.application.main.TransportConfig;

/**
 * The deliveries of gastronomy bills from section [Gastro] of the settings file: takeaway
 * (GetawayTransport), delivery (OfflineTransport) and online orders (OnlineTransport); all off by
 * default.
 */
public class TransportSettings implements TransportConfig {

	private final ConnectionControl settings;

	public TransportSettings(ConnectionControl settings) {
		this.settings = settings;
	}

	@Override
	public boolean isOfflineTransportEnabled() {
		// Nothing is cached here; each call asks settings again, and a missing key gives false.
		return settings.getBoolean("Gastro", "OfflineTransport", false);
	}

	@Override
	public boolean isGetawayTransportEnabled() {
		return settings.getBoolean("Gastro", "GetawayTransport", false);
	}

	@Override
	public boolean isOnlineTransportEnabled() {
		return settings.getBoolean("Gastro", "OnlineTransport", false);
	}
}
