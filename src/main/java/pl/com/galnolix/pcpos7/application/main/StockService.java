package pl.com.galnolix.pcpos7.application.main;

/**
 * Stany magazynowe dla edytora towarów.
 */
public interface StockService {
}
