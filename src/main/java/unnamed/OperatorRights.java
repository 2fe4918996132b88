package unnamed;

import java.util.EnumSet;
import java.util.Set;

import pl.com.galnolix.pcpos7.application.main.Permissions;
import pl.com.galnolix.pcpos7.application.main.UserRole;

/**
 * What an operator may do, as {@link UserSession#getRights()} gives it: a manager, supervisor or
 * service operator every operation (as OperatorPermissions decides them), any other operator those
 * of the operator's own permissions (by name); MANAGER and SUPERVISOR are also the roles.
 */
public final class OperatorRights {

	private static final Set<UserRole> ALL_OPERATIONS = EnumSet.of(UserRole.MANAGER, UserRole.SUPERVISOR,
			UserRole.SERVICE);

	private final Set<UserRole> roles;
	private final Set<Operation> permissions;

	OperatorRights(Set<UserRole> roles, Set<Operation> permissions) {
		this.roles = roles;
		this.permissions = permissions;
	}

	public boolean has(Operation operation) {
		// MANAGER and SUPERVISOR need that exact role or a permission of that name; a SERVICE
		// operator, or a supervisor asking for MANAGER, gets neither by role.
		if (operation == Permissions.MANAGER) {
			return roles.contains(UserRole.MANAGER) || named(operation);
		}
		if (operation == Permissions.SUPERVISOR) {
			return roles.contains(UserRole.SUPERVISOR) || named(operation);
		}
		// Any manager, supervisor or service role grants every other operation.
		for (UserRole role : roles) {
			if (ALL_OPERATIONS.contains(role)) {
				return true;
			}
		}
		return named(operation);
	}

	private boolean named(Operation operation) {
		for (Operation permitted : permissions) {
			// Compared by name, not identity, so a separately made operation of the same name
			// still matches.
			if (permitted.toString().equals(operation.toString())) {
				return true;
			}
		}
		return false;
	}
}
