package pl.com.galnolix.pcpos7.application.main;

/**
 * Rejestr sterowników urządzeń.
 */
public interface DeviceRegistry {
}
