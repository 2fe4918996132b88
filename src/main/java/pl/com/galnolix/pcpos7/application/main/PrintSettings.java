package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia wydruku przekazywane oknom paragonu.
 */
public interface PrintSettings {
}
