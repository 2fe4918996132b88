package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.com.galnolix.pcpos7.application.main.OperatorPrivileges;
import pl.com.galnolix.pcpos7.application.main.PosDatabase;
import pl.com.galnolix.pcpos7.application.main.UserRole;

/**
 * The operators of the database (table Operator, with the role from its OperatorProfile). A login
 * finds only active operators that have a password; the password is kept as typed and compared by
 * {@link UserSession#checkPassword(String)}. A failed read throws IllegalStateException.
 */
public class SqlOperatorStore implements PosDatabase.OperatorStore {

	/** The role of each OperatorProfile.Type, by its value. */
	private static final UserRole[] PROFILE_ROLES = { UserRole.CASHIER, UserRole.MANAGER, UserRole.SERVICE,
			UserRole.SUPERVISOR };

	/**
	 * The text ends with a space so a WHERE clause can follow directly. The inner join means an
	 * operator whose ProfileId matches no OperatorProfile row is never found.
	 */
	private static final String SELECT = "SELECT Operator.OperatorId, Operator.Name, Operator.Password, Operator.Code, "
			+ "Operator.Pin, Operator.Language, Operator.Privileges, OperatorProfile.Type "
			+ "FROM Operator JOIN OperatorProfile ON OperatorProfile.ProfileId = Operator.ProfileId ";

	/**
	 * This starts with AND, so it must come after a WHERE condition. Only the login lookups use
	 * it; find and findAll also return operators without a password.
	 */
	private static final String LOGIN = "AND Operator.IsActive = 1 AND Operator.Password IS NOT NULL ";

	private final Database database;

	public SqlOperatorStore(Database database) {
		this.database = database;
	}

	@Override
	public UserSession find(ConfigScope operatorId) {
		// The scope's text must be an integer, or Integer.valueOf throws NumberFormatException.
		return select("WHERE Operator.OperatorId = :OperatorId", "OperatorId", Integer.valueOf(operatorId.toString()));
	}

	/**
	 * The operator whose name is the login (letter case ignored) or whose number it is; of several,
	 * the one of the lowest number.
	 */
	@Override
	public UserSession findByName(String login) {
		// The one :Login parameter is bound at both places. selectFirst reads the first row, so
		// ORDER BY Number picks the lowest number.
		return select("WHERE (UPPER(Operator.Name) = UPPER(:Login) OR CAST(Operator.Number AS varchar(20)) = :Login) "
				+ LOGIN + "ORDER BY Operator.Number", "Login", login);
	}

	@Override
	public UserSession findByCode(String code) {
		// When several operators share a code, the one with the lowest number wins.
		return select("WHERE Operator.Code = :Code " + LOGIN + "ORDER BY Operator.Number", "Code", code);
	}

	/**
	 * The active operators, by number.
	 */
	public List<UserSession> findAll() {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("IsActive", 1));
		try {
			RecordCursor rows = SqlQuery.query(database.getConnection(),
					SELECT + "WHERE Operator.IsActive = :IsActive ORDER BY Operator.Number", params, null, true);
			try {
				List<UserSession> operators = new ArrayList<UserSession>();
				while (rows.next()) {
					operators.add(toSession(rows.getRecord()));
				}
				return operators;
			} finally {
				rows.close();
			}
		} catch (DatabaseException2 | TransactionStateException | DataException ex) {
			throw new IllegalStateException("Błąd podczas odczytu operatorów z bazy: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Only the first row is read; null when there is none. The connection is given back either
	 * way.
	 */
	private UserSession select(String where, String name, Object value) {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param(name, value));
		try {
			DataRecord row = SqlQuery.selectFirst(database.getConnection(), SELECT + where, params, null, true);
			return row == null ? null : toSession(row);
		} catch (DatabaseException2 | TransactionStateException ex) {
			throw new IllegalStateException("Błąd podczas odczytu operatora z bazy: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Each operator costs one more query for its permissions, so findAll runs one query per active
	 * operator, plus one.
	 */
	private UserSession toSession(DataRecord row) throws DatabaseException2, TransactionStateException {
		Set<UserRole> roles = EnumSet.noneOf(UserRole.class);
		int type = row.getInteger("Type");
		// A Type outside 0..3 gives an empty role set, not an error. For example, 1 gives MANAGER
		// and 4 gives no role.
		if (type >= 0 && type < PROFILE_ROLES.length) {
			roles.add(PROFILE_ROLES[type]);
		}
		Set<Operation> permissions = new HashSet<Operation>();
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("OperatorId", row.getInteger("OperatorId")));
		RecordCursor granted = SqlQuery.query(database.getConnection(),
				"SELECT Operation FROM OperatorPermission WHERE OperatorId = :OperatorId", params, null, true);
		try {
			while (granted.next()) {
				permissions.add(new Operation(granted.getRecord().getString("Operation")));
			}
		} catch (DataException ex) {
			// This is wrapped so callers catch a single exception type for read failures.
			throw new DatabaseException2(ex.getMessage(), ex);
		} finally {
			granted.close();
		}
		// A null Pin or Code becomes "". The Password is passed on as read, so it may be null from
		// find or findAll.
		return new UserSession(row.getScope("OperatorId"), row.getString("Name"), roles, permissions,
				new OperatorPrivileges(row.getInteger("Privileges")), language(row.getString("Language")),
				text(row.getString("Pin")), text(row.getString("Code")), row.getString("Password"));
	}

	/**
	 * PL or EN (letter case ignored); anything else, or none, keeps the program's language.
	 */
	private static Language language(String value) {
		// The value is trimmed, so " en " gives EN.
		if (value != null && value.trim().equalsIgnoreCase("PL")) {
			return Language.PL;
		}
		if (value != null && value.trim().equalsIgnoreCase("EN")) {
			return Language.EN;
		}
		return Language.DEFAULT;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
