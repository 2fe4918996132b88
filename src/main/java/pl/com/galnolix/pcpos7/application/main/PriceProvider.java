package pl.com.galnolix.pcpos7.application.main;

/**
 * Źródło cen dla edytora płatności kartą.
 */
public interface PriceProvider {
}
