package pl.com.galnolix.pcpos7.application.main;

/**
 * Obsługa wyświetlacza klienta.
 */
public interface DisplayService {
}
