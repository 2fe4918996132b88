package pl.com.galnolix.pcpos7.application.main;

import unnamed.NotFoundException;
import unnamed.OperatorChangeCallback;
import unnamed.SessionException;

/**
 * Sesje operatorów: wylogowanie, okno logowania i rejestr sesji.
 */
public interface SessionManager {

	/**
	 * WindowSessions returns itself, so the registry and the manager are the same object.
	 */
	SessionRegistry getSessionRegistry();

	/**
	 * @throws NotFoundException nie ma operatora bieżącej sesji
	 */
	void logout() throws NotFoundException;

	/**
	 * @throws NotFoundException nie ma operatora bieżącej sesji
	 * @throws SessionException logowania nie udało się albo użytkownik je anulował
	 */
	void showLoginDialog(LoginDialogCause cause, OperatorChangeCallback callback) throws NotFoundException, SessionException;
}
