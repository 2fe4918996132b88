package pl.com.galnolix.pcpos7.application.main;

import unnamed.CashierRegistry;

/**
 * Ogranicza wybór operatorów do kasjerów z rejestru kasjerów (awaryjne wylogowanie kasjera).
 */
public class CashierFilter {

	final CashierRegistry registry;

	public CashierFilter(CashierRegistry registry) {
		this.registry = registry;
	}
}
