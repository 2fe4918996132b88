package pl.com.galnolix.pcpos7.application.main;

import java.util.logging.Level;

import unnamed.ConfigScope;
import unnamed.NotFoundException;
import unnamed.Session;
import unnamed.ShiftRecord;
import unnamed.UserSession;

/**
 * One operator's session kept by the session controller: the operator, the open shift and, while
 * the session is suspended, its work panel. The active session is the program's current session.
 */
class SessionEntry implements OperatorSession, Session {

	final OperatorSessionController controller;
	final UserSession session;
	private ShiftRecord shift;
	private SessionPanel panel;

	SessionEntry(OperatorSessionController controller, UserSession session, ShiftRecord shift) {
		this.controller = controller;
		this.session = session;
		this.shift = shift;
	}

	UserSession getUserSession() {
		return session;
	}

	@Override
	public ConfigScope getShiftId() {
		// Only valid while isOpen(): suspend() sets the shift to null, and setShift() must attach
		// a new one before this is read.
		return shift.getShiftId();
	}

	void setShift(ShiftRecord shift) {
		this.shift = shift;
	}

	SessionPanel getPanel() {
		return panel;
	}

	void setPanel(SessionPanel panel) {
		this.panel = panel;
	}

	/** The shift was closed when the session was suspended; a resumed session gets a new one. */
	void suspend() {
		shift = null;
	}

	/** Makes this the program's current session. */
	void activate() {
		AppFlags.register(Session.class, this);
	}

	@Override
	public boolean isOpen() {
		// Open means a shift is attached. suspend() clears it.
		return shift != null;
	}

	@Override
	public Cashier getCashier() {
		// The operator's UserSession also serves as the cashier.
		return session;
	}

	/** Ends the session when the program closes. */
	@Override
	public void close() {
		try {
			// A missing session is only logged, so closing the program carries on.
			controller.endSession();
		} catch (NotFoundException e) {
			AppFlags.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
	}
}
