package pl.com.galnolix.pcpos7.application.main;

import java.util.EnumSet;
import java.util.Set;

import javax.swing.JOptionPane;

import unnamed.AccessState;
import unnamed.Authorizer;
import unnamed.Operation;
import unnamed.OperationMessageListener;
import unnamed.UserSession;

/**
 * The operations the operator logged in now may run: a manager, supervisor or service operator
 * every one, any other operator those of the operator's own permissions (table
 * OperatorPermission, by the operation's name). An operation that is not
 * allowed is refused with a message.
 */
public class OperatorPermissions implements OperationManager, PermissionChecker, Authorizer {

	/** The roles that may run every operation. */
	private static final Set<UserRole> ALL_OPERATIONS = EnumSet.of(UserRole.MANAGER, UserRole.SUPERVISOR,
			UserRole.SERVICE);

	@Override
	public AccessState check(Operation operation) {
		// The current session is read on every check, so a change of operator takes effect at
		// once; with no session nothing is allowed.
		UserSession session = AppFlags.getSessionManager().getSessionRegistry().getCurrentSession();
		if (session == null) {
			return AccessState.UNAVAILABLE;
		}
		// Any one of these roles allows every operation, before the operator's own permissions are
		// looked at.
		for (UserRole role : session.getRoles()) {
			if (ALL_OPERATIONS.contains(role)) {
				return AccessState.AVAILABLE;
			}
		}
		for (Operation permitted : session.getPermissions()) {
			// Compared by text, so a permission with the same text as the operation counts even
			// when it is a different object.
			if (permitted.toString().equals(operation.toString())) {
				return AccessState.AVAILABLE;
			}
		}
		return AccessState.UNAVAILABLE;
	}

	/**
	 * @param capability not used: an operation is allowed or not whatever it is run for
	 * @return whether the operation may run; when not, the listener tells the operator
	 */
	@Override
	public boolean execute(Operation operation, String capability, OperationMessageListener listener) {
		if (check(operation) == AccessState.AVAILABLE) {
			return true;
		}
		listener.onMessage(refusal(operation));
		return false;
	}

	@Override
	public boolean authorize(Operation operation, String description) {
		if (check(operation) == AccessState.AVAILABLE) {
			return true;
		}
		// A modal warning with no parent window; false is returned only after the operator closes
		// it.
		JOptionPane.showMessageDialog(null, refusal(operation), description, JOptionPane.WARNING_MESSAGE);
		return false;
	}

	private static String refusal(Operation operation) {
		return "Brak uprawnień do operacji " + operation;
	}
}
