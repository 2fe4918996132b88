package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia tabel list.
 */
public interface TableSettings {
}
