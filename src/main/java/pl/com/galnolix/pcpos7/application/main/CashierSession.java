package pl.com.galnolix.pcpos7.application.main;

import unnamed.FiscalLogoutTask;
import unnamed.ShiftException;

/**
 * Sesja kasjera: bieżąca zmiana, wylogowanie i zamknięcie zmiany.
 */
public interface CashierSession {

	CashierShift getCurrentShift();
	void logout(Cashier cashier, boolean billing) throws ShiftException;
	void logoutWithPrint(FiscalLogoutTask task, int logoutMode) throws ShiftException;
	/**
	 * Unlike both logout methods, closeShift declares no ShiftException.
	 */
	void closeShift();
}
