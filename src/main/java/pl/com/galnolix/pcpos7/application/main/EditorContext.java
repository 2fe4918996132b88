package pl.com.galnolix.pcpos7.application.main;

/**
 * Kontekst edytorów danych (towary, stawki VAT, waluty, formy płatności).
 */
public interface EditorContext {
}
