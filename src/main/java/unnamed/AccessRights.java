package unnamed;

import pl.com.galnolix.pcpos7.application.main.UserRole;

/**
 * What the operator logged in on the main window may manage, by the roles of the session.
 */
public class AccessRights {

	private final UserSession session;

	AccessRights(UserSession session) {
		this.session = session;
	}

	/** Managers and service may manage the cash registers; nobody before a login. */
	public boolean canManageCashRegisters() {
		// With no session the answer is false; either role on its own is enough.
		return session != null
				&& (session.getRoles().contains(UserRole.MANAGER) || session.getRoles().contains(UserRole.SERVICE));
	}
}
