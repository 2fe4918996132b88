package pl.com.galnolix.pcpos7.application.main;

/**
 * Opcje okien edytorów.
 */
public interface UiOptions {
}
