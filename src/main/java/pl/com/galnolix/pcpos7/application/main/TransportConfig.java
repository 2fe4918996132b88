package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia dostaw rachunków gastronomicznych: na wynos, z dowozem i zamówienia z serwisów online.
 */
public interface TransportConfig {

	boolean isOfflineTransportEnabled();
	boolean isGetawayTransportEnabled();
	boolean isOnlineTransportEnabled();
}
