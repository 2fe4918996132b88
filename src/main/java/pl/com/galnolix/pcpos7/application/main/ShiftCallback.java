package pl.com.galnolix.pcpos7.application.main;

import unnamed.ShiftDataException;
import unnamed.UserSession;

/**
 * Asked by the session controller when an operator logs in: confirms the shift opening and says
 * whether the login is printed and shown on the customer display.
 */
public interface ShiftCallback {

	/**
	 * StartupManager passes the handler registered for LDC_ProgramStarting. WindowSessions passes
	 * a new ShiftOpenHandlerFactory on each login.
	 */
	ShiftOpenDecision confirmShiftOpen(UserSession operator) throws ShiftDataException;

	boolean isPrintEnabled();

	boolean isDisplayEnabled();
}
