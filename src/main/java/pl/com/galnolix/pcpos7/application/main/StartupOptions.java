package pl.com.galnolix.pcpos7.application.main;

/**
 * Opcje uruchomienia programu.
 */
public interface StartupOptions {
}
