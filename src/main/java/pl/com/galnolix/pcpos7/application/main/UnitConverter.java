package pl.com.galnolix.pcpos7.application.main;

/**
 * Przeliczanie jednostek miary.
 */
public interface UnitConverter {
}
