package pl.com.galnolix.pcpos7.application.main;

/**
 * Przeliczanie cen w edytorze towarów.
 */
public interface PriceCalculator {
}
