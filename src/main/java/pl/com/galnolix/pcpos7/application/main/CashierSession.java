package pl.com.galnolix.pcpos7.application.main;

import unnamed.FiscalLogoutTask;

/**
 * Sesja kasjera: bieżąca zmiana, wylogowanie i zamknięcie zmiany.
 */
public interface CashierSession {

	CashierShift getCurrentShift();
	void logout(Cashier cashier, boolean billing);
	void logoutWithPrint(FiscalLogoutTask task, int logoutMode);
	void closeShift();
}
