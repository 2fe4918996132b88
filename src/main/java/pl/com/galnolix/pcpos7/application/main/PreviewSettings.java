package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia podglądu zmian kasjerów.
 */
public interface PreviewSettings {
}
