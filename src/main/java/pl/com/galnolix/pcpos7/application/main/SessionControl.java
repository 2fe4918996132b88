/*
 * Declares the station's operator-session operations; a login can fail with LoginException or
 * NotFoundException, and a missing current session is signalled by NotFoundException rather than
 * null.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.awt.Window;

import unnamed.LoginException;
import unnamed.LoginResult;
import unnamed.LogoutException;
import unnamed.NotFoundException;
import unnamed.PrintException;
import unnamed.Receipt;

/**
 * Sesje operatorów stanowiska: logowanie z otwarciem zmiany, wylogowanie z jej zamknięciem,
 * sprawdzenie hasła lub kodu operatora.
 */
public interface SessionControl {

	void start();

	void stop();

	/**
	 * The callback confirms the shift opening and says whether the login is printed and shown.
	 */
	void login(Window owner, ShiftCallback callback) throws NotFoundException, LoginException;

	void logout(LogoutRequest logoutRequest, boolean fromTimeout) throws LogoutException;

	void endSession() throws NotFoundException;

	OperatorSession getCurrentSession() throws NotFoundException;

	void printReceipt(Receipt receipt) throws PrintException;

	LoginResult authenticate(String login, String pwd);

	LoginResult authenticateByCode(String cardCode);
}
