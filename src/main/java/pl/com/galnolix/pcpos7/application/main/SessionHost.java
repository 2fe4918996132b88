package pl.com.galnolix.pcpos7.application.main;

import java.awt.Window;
import java.util.List;

import unnamed.UserSession;

/**
 * The window side of the operator sessions: shows the login dialog and opens, resumes and closes
 * the operator's work panel.
 */
public interface SessionHost {

	/**
	 * Shows the login dialog over owner (null at the start) and runs the entered credentials
	 * through the handler; returns when the operator is found or the dialog is cancelled.
	 */
	void authenticate(LoginHandler handler, Window owner);

	boolean canCloseSession();

	boolean canSuspendSession();

	boolean isMultiCashierMode();

	/**
	 * StartupManager ignores this, because it has no window to mark.
	 */
	void setSessionClosed(boolean closed);

	/**
	 * May be null. StartupManager never has a panel.
	 */
	SessionPanel getSessionPanel();

	/**
	 * StartupManager's resumeSession passes a null role, so implementations must accept one.
	 */
	void openSession(UserSession session, CashierRole role);

	void resumeSession(UserSession session, SessionPanel panel);

	void setButtons(List buttons);
}
