package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import pl.com.galnolix.pcpos7.application.main.UserRole;

/**
 * The logged-in operator: the operator's id and name, the roles the session was opened with
 * (they decide the main menu and the window title) and the operations the operator may run.
 */
public class UserSession {

	private final ConfigScope id;
	private final String name;
	private final Set<UserRole> roles;
	private final Set<Operation> permissions;

	public UserSession(ConfigScope id, String name, Set<UserRole> roles, Set<Operation> permissions) {
		this.id = id;
		this.name = name;
		EnumSet<UserRole> roleSet = EnumSet.noneOf(UserRole.class);
		roleSet.addAll(roles);
		this.roles = Collections.unmodifiableSet(roleSet);
		this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
	}

	public ConfigScope getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Set<UserRole> getRoles() {
		return roles;
	}

	public Set<Operation> getPermissions() {
		return permissions;
	}
}
