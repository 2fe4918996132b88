package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Statements with numbered ? placeholders, bound through {@link SqlParameter}s made by
 * {@link #param(int, Object)}.
 */
public final class SqlUtil {

	private SqlUtil() {
	}

	/**
	 * @param index the placeholder's number, from 1
	 */
	public static SqlParameter param(int index, Object value) {
		// No name, so the parameter is bound by position only.
		return new SqlParameter(null, index, value);
	}

	/**
	 * The parameters of a statement whose one ? placeholder is a row id: the identifier's number.
	 *
	 * @throws DatabaseException2 the identifier is not a number
	 */
	public static ArrayList<SqlParameter> idParams(ConfigScope id, IdConverter converter) throws DatabaseException2 {
		// A new list for each call, holding exactly one parameter.
		ArrayList<SqlParameter> params = new ArrayList<SqlParameter>();
		try {
			// Index 1: the statement must have the id as its first and only placeholder.
			params.add(param(1, converter.toInteger(id)));
		} catch (DataException ex) {
			throw new DatabaseException2(ex.getMessage(), ex);
		}
		return params;
	}

	/**
	 * Runs one statement for each set of parameters, sent to the server as one batch.
	 */
	public static void insertBatch(DbConnection conn, String sql, ArrayList<SqlParameter>[] rows, boolean closeConnection) throws DatabaseException2 {
		// Try-with-resources closes the statement before the finally block closes the connection.
		try (PreparedStatement statement = conn.prepareStatement(sql)) {
			for (ArrayList<SqlParameter> row : rows) {
				// No names are passed, so each row binds by placeholder number.
				SqlQuery.bind(statement, Collections.<String>emptyList(), row);
				statement.addBatch();
			}
			// An empty rows array adds nothing and runs an empty batch.
			statement.executeBatch();
		} catch (SQLException ex) {
			throw new DatabaseException2(ex.getMessage() + " [" + sql + "]", ex);
		} finally {
			// The connection is closed on failure as well as on success, when asked.
			if (closeConnection) {
				conn.close();
			}
		}
	}
}
