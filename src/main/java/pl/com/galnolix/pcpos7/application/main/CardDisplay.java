package pl.com.galnolix.pcpos7.application.main;

/**
 * Wyświetlacz klienta używany przez obsługę płatności kartami.
 */
public interface CardDisplay {
}
