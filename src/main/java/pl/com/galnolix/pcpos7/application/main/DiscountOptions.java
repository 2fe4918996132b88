package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia rabatów przekazywane oknom paragonu.
 */
public interface DiscountOptions {
}
