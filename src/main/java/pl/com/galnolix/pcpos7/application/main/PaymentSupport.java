package pl.com.galnolix.pcpos7.application.main;

/**
 * Obsługa płatności dla edytora płatności kartą.
 */
public interface PaymentSupport {
}
