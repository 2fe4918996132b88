package pl.com.galnolix.pcpos7.application.main;

/**
 * Obsługa drukarki paragonów dla paneli paragonu.
 */
public interface PrinterService {
}
