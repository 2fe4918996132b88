package pl.com.galnolix.pcpos7.application.main;

import java.util.logging.Level;

import javax.swing.JOptionPane;

import unnamed.AppSettings;
import unnamed.DeviceException;
import unnamed.FiscalLogoutTask;
import unnamed.LoginError;
import unnamed.LoginException;
import unnamed.LogoutError;
import unnamed.LogoutException;
import unnamed.NotFoundException;
import unnamed.OperatorChangeCallback;
import unnamed.PosFeatureFlags;
import unnamed.SessionException;
import unnamed.ShiftException;
import unnamed.ShiftOpenHandlerFactory;
import unnamed.UserSession;

/**
 * The operator sessions of the main window, over the session controller: the operator logged in
 * now, the session lock and the operator change (a login in the login dialog, after which the
 * window is set up for that operator), and the cashier's logout, which closes the shift. Once a
 * session has ended with no operator logged in, the login is asked for again; cancelling it ends
 * the program.
 */
public class WindowSessions implements SessionManager, SessionRegistry, CashierSession {

	private final OperatorSessionController sessions;

	public WindowSessions(OperatorSessionController sessions) {
		this.sessions = sessions;
	}

	@Override
	public SessionRegistry getSessionRegistry() {
		return this;
	}

	/**
	 * The operator logged in now; null when nobody is.
	 */
	@Override
	public UserSession getCurrentSession() {
		try {
			// The cast holds only while the controller's current sessions are SessionEntry
			// objects.
			return ((SessionEntry) sessions.getCurrentSession()).getUserSession();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/**
	 * Ends the session (the shift is closed or kept as the controller decides) and asks for the
	 * login again.
	 */
	@Override
	public void logout() throws NotFoundException {
		sessions.endSession();
		// askForLogin returns only once somebody logs in; a cancelled login ends the program
		// instead.
		askForLogin();
	}

	/**
	 * Another operator logs in on the window, which the host then sets up for that operator.
	 *
	 * @throws SessionException the login was cancelled or refused
	 */
	@Override
	public void showLoginDialog(LoginDialogCause cause, OperatorChangeCallback callback)
			throws NotFoundException, SessionException {
		try {
			// Unlike askForLogin, the dialog is owned by the main frame and tried once, and a
			// failure goes to the caller.
			sessions.login(AppSettings.getMainFrame(), new ShiftOpenHandlerFactory());
		} catch (LoginException e) {
			// A cancel keeps the login's own message and sets the flag. Any other error is
			// reported as a wrong name or password with the flag false.
			throw new SessionException(e.getError() == LoginError.LoginCancelled ? e.getMessage()
					: "Błędna nazwa operatora lub hasło", e.getError() == LoginError.LoginCancelled);
		}
	}

	@Override
	public CashierShift getCurrentShift() {
		try {
			return sessions.getCurrentSession();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/**
	 * Logs the cashier out with the shift closed and settled, prints the shift report on the fiscal
	 * printer (a failure is shown), then asks for the login again.
	 *
	 * @param billing passed to the shift report
	 */
	@Override
	public void logout(Cashier cashier, boolean billing) throws ShiftException {
		// The shift ends before the report is printed. A print failure is only shown, and the
		// login is still asked for.
		endShift();
		try {
			AppFlags.getFiscalService().printShiftReport(billing, null);
		} catch (DeviceException e) {
			AppFlags.showError("", "Błąd wydruku raportu zmiany kasjera", e);
		}
		askForLogin();
	}

	/**
	 * Prints the cashier's shift report with the task, then logs the cashier out (the report is
	 * not printed again).
	 *
	 * @param logoutMode not used: the logout is the same for every mode
	 */
	@Override
	public void logoutWithPrint(FiscalLogoutTask task, int logoutMode) throws ShiftException {
		// The task prints first and then the shift ends, the reverse order of logout(Cashier,
		// boolean). A ShiftException from endShift comes after the print.
		task.run();
		endShift();
		askForLogin();
	}

	private void endShift() throws ShiftException {
		try {
			sessions.logout(new PosFeatureFlags(), false);
		} catch (LogoutException e) {
			// The flag is true only when the logout failed because no shift was open.
			throw new ShiftException(e.getMessage(), e.getError() == LogoutError.LogoutShiftNotOpened, e);
		}
	}

	/**
	 * Closes and settles the cashier's shift; a failure is logged and shown.
	 */
	@Override
	public void closeShift() {
		try {
			// The cashier is null when no session is current, and the logout is still tried.
			logout(getCurrentShift() == null ? null : getCurrentShift().getCashier(), true);
		} catch (ShiftException e) {
			AppFlags.showError("", e.getMessage(), e);
		}
	}

	/**
	 * Asks for a login until an operator logs in; a wrong name or password is told and asked
	 * again, and a cancelled login ends the program.
	 */
	public void askForLogin() {
		// Loops with no limit on attempts. Only a successful login returns from here.
		while (true) {
			try {
				// No owner window, unlike showLoginDialog.
				sessions.login(null, new ShiftOpenHandlerFactory());
				return;
			} catch (LoginException e) {
				if (e.getError() == LoginError.LoginCancelled) {
					// Shutdown runs first, because System.exit does not return.
					AppFlags.shutdown();
					System.exit(0);
				}
				JOptionPane.showMessageDialog(null, "Błędna nazwa operatora lub hasło", "Logowanie",
						JOptionPane.ERROR_MESSAGE);
			} catch (NotFoundException e) {
				// The error is logged as SEVERE and shown, and the login is asked for again.
				AppFlags.getLogger().log(Level.SEVERE, e.getMessage(), e);
				JOptionPane.showMessageDialog(null, e.getMessage(), "Logowanie", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
