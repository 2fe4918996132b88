package pl.com.galnolix.pcpos7.application.main;

/**
 * Formatowanie cen w panelach kart.
 */
public interface PriceFormatter {
}
