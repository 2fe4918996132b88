package pl.com.galnolix.pcpos7.application.main;

/**
 * Rola, z jaką okno otwiera sesję zalogowanego operatora.
 */
public enum CashierRole {
	CASHIER_FULL,
	CASHIER_SERVICE,
	GASTRO_CASHIER,
	SERVICE,
	SUPERVISOR
}
