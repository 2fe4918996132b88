package pl.com.galnolix.pcpos7.application.main;

/**
 * Drukarka pokwitowań płatności kartami.
 */
public interface CardPrinter {
}
