package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import pl.com.galnolix.pcpos7.application.main.Cashier;
import pl.com.galnolix.pcpos7.application.main.OperatorPrivileges;
import pl.com.galnolix.pcpos7.application.main.UserRole;

/**
 * The logged-in operator: the operator's id and name, the roles the session was opened with
 * (they decide the main menu and the window title) and the operations the operator may run; for an
 * operator read from the database also the account kinds (privileges), language and credentials.
 */
public class UserSession implements Cashier {

	private final ConfigScope id;
	private final String name;
	private final Set<UserRole> roles;
	private final Set<Operation> permissions;
	private final OperatorPrivileges privileges;
	private final Language language;
	private final String pin;
	private final String code;
	private final String password;

	public UserSession(ConfigScope id, String name, Set<UserRole> roles, Set<Operation> permissions) {
		// This session has no privileges, the default language and empty credentials. getPin on it
		// throws NumberFormatException, because "" is not a number.
		this(id, name, roles, permissions, new OperatorPrivileges(0), Language.DEFAULT, "", "", "");
	}

	public UserSession(ConfigScope id, String name, Set<UserRole> roles, Set<Operation> permissions,
			OperatorPrivileges privileges, Language language, String pin, String code, String password) {
		this.id = id;
		this.name = name;
		// EnumSet.noneOf plus addAll accepts an empty set of any type, where EnumSet.copyOf would
		// throw on an empty non-EnumSet. The copy also keeps later changes to the caller's set
		// out.
		EnumSet<UserRole> roleSet = EnumSet.noneOf(UserRole.class);
		roleSet.addAll(roles);
		this.roles = Collections.unmodifiableSet(roleSet);
		// Copied, so later changes to the caller's set do not reach the session.
		this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
		this.privileges = privileges;
		this.language = language;
		this.pin = pin;
		this.code = code;
		this.password = password;
	}

	/**
	 * A copy of this session; withoutCredentials leaves the PIN, card code and password empty (the
	 * copy handed to the window needs none).
	 */
	public UserSession copy(boolean withoutCredentials) {
		if (withoutCredentials) {
			// Roles and permissions are already unmodifiable, so the copy can share them.
			return new UserSession(id, name, roles, permissions, privileges, language, "", "", "");
		}
		return new UserSession(id, name, roles, permissions, privileges, language, pin, code, password);
	}

	@Override
	public ConfigScope getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public Set<UserRole> getRoles() {
		return roles;
	}

	public Set<Operation> getPermissions() {
		return permissions;
	}

	public OperatorPrivileges getPrivileges() {
		return privileges;
	}

	public Language getLanguage() {
		return language;
	}

	/**
	 * The PIN as a number; NumberFormatException when the stored PIN is not one.
	 */
	public int getPin() {
		return Integer.parseInt(pin);
	}

	public String getCode() {
		return code;
	}

	public String getPassword() {
		return password;
	}

	public boolean checkPassword(String entered) {
		// Exact, case-sensitive match; null entered gives false.
		return password.equals(entered);
	}

	/** What the operator may do: the roles and the operator's own permissions. */
	public OperatorRights getRights() {
		return new OperatorRights(roles, permissions);
	}

	/**
	 * Orders operators by id.
	 *
	 * @throws IllegalArgumentException when the two ids are of different kinds
	 */
	@Override
	public int compareTo(Cashier other) {
		try {
			// The checked DataException is wrapped because compareTo cannot declare it.
			return id.compareTo(other.getId());
		} catch (DataException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	// The name ReceiptOperatorSelector calls copy by
	public UserSession snapshot(boolean withoutCredentials) {
		return copy(withoutCredentials);
	}
}
