package pl.com.galnolix.pcpos7.application.main;

import java.awt.Window;
import java.util.List;
import java.util.logging.Level;

import unnamed.LoginException;
import unnamed.NotFoundException;
import unnamed.UserSession;

/**
 * The start of the modules without a window (the pay-at-pump station), in place of the login
 * dialog and the main window: once started, a handler registered for the program's start
 * (LDC_ProgramStarting) logs the cashier in through the modules' login steps and opens or continues
 * the shift as the handler decides; the session then runs without a window.
 */
public class StartupManager implements SessionHost {

	/** The operators' sessions the cashier logs in to (set by the start). */
	OperatorSessionController sessions;
	private boolean started;

	public void start() {
		started = true;
	}

	/** The handler of the stage; the program's start runs at once when started. */
	public void register(StartupStage stage, ShiftCallback handler) throws NotFoundException, LoginException {
		// Registering before start(), or for any other stage, does nothing, and the handler is not
		// kept for later.
		if (started && stage == StartupStage.LDC_ProgramStarting) {
			// There is no owner window, because this start runs without a main window.
			sessions.login(null, handler);
		}
	}

	@Override
	public void authenticate(LoginHandler handler, Window owner) {
		// Every module's login step gets the handler, in module order, with no isEnabled check.
		for (ApplicationModule module : AppFlags.getApplication().getModules()) {
			module.getLoginStep().login(handler, AppFlags.getApplication());
		}
	}

	@Override
	public boolean canCloseSession() {
		return true;
	}

	@Override
	public boolean canSuspendSession() {
		return false;
	}

	@Override
	public boolean isMultiCashierMode() {
		return false;
	}

	@Override
	public void setSessionClosed(boolean closed) {
	}

	@Override
	public SessionPanel getSessionPanel() {
		// There is no work panel without a window.
		return null;
	}

	@Override
	public void openSession(UserSession session, CashierRole role) {
		AppFlags.getLogger().log(Level.INFO, "Sesja kasjera " + session.getName() + " bez okna programu");
		for (ApplicationModule module : AppFlags.getApplication().getModules()) {
			// Null main window: the modules continue without one.
			module.getLoginStep().onLoggedIn(session, null);
		}
	}

	@Override
	public void resumeSession(UserSession session, SessionPanel panel) {
		// Nothing is ever suspended here (canSuspendSession is false), so a resume is a plain open
		// without a role and the panel is ignored.
		openSession(session, null);
	}

	@Override
	public void setButtons(List buttons) {
	}
}
