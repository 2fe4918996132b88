package pl.com.galnolix.pcpos7.application.main;

/**
 * Znaczniki zachowania okien paragonu.
 */
public interface ReceiptFlags {
}
