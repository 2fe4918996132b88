package pl.com.galnolix.pcpos7.application.main;

/**
 * Obsługa klawiatury ekranowej.
 */
public interface KeyboardService {
}
