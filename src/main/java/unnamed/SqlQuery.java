package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs SQL on a {@link DbConnection} handle. Values go in as parameters, never into the SQL text:
 * each :name placeholder is bound to the {@link SqlParameter} of that name (a name may stand in
 * several places), and numbered parameters ({@link SqlUtil#param}) to the ? placeholders. Colons
 * inside quotes and the :: cast are left alone. Rows come back as {@link DataRecord}s.
 * <p>
 * With closeConnection set, the handle is given back to its pool when the call ends (for
 * {@link #query}, when the cursor is closed), whether or not it succeeded.
 */
public final class SqlQuery {

	private SqlQuery() {
	}

	public static ArrayList<SqlParameter> newParams() {
		return new ArrayList<SqlParameter>();
	}

	public static SqlParameter param(String name, Object value) {
		// Index 0 marks a named parameter; bind looks it up by name.
		return new SqlParameter(name, 0, value);
	}

	/**
	 * A date and time bound as a timestamp.
	 */
	public static SqlParameter param(String name, DateFormatter value) {
		return new SqlParameter(name, 0, value == null ? null : value.asTimestamp());
	}

	/**
	 * Runs SQL that takes no parameters, as it is given.
	 *
	 * @return true when the statement gave a result set
	 */
	public static boolean execute(String sql, DbConnection conn, boolean closeConnection) throws DatabaseException2 {
		// This SQL skips forVendor and replaceNames, so :name placeholders and SELECT TOP go to
		// the driver exactly as written.
		try (PreparedStatement statement = conn.prepareStatement(sql)) {
			return statement.execute();
		} catch (SQLException ex) {
			throw failure(sql, ex);
		} finally {
			if (closeConnection) {
				conn.close();
			}
		}
	}

	/**
	 * Runs a statement.
	 *
	 * @param lastIdQuery when not empty, the query run after the statement to read the id it
	 *                    inserted ({@link Database#getLastIdQuery()})
	 * @return the inserted id read by lastIdQuery, or else the count of rows changed
	 */
	public static int execute(DbConnection conn, String sql, ArrayList<SqlParameter> params, String lastIdQuery, boolean closeConnection) throws DatabaseException2 {
		try {
			int count;
			try (PreparedStatement statement = prepare(conn, sql, params)) {
				count = statement.executeUpdate();
			} catch (SQLException ex) {
				throw failure(sql, ex);
			}
			// A null or empty lastIdQuery returns the count of rows changed.
			if (lastIdQuery == null || lastIdQuery.isEmpty()) {
				return count;
			}
			// The id query runs on the same connection as the insert, before the finally block
			// gives it back.
			try (PreparedStatement statement = conn.prepareStatement(lastIdQuery); ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					throw new DatabaseException2("Zapytanie nie zwróciło identyfikatora: " + lastIdQuery);
				}
				return rs.getInt(1);
			} catch (SQLException ex) {
				throw failure(lastIdQuery, ex);
			}
		} finally {
			if (closeConnection) {
				conn.close();
			}
		}
	}

	/**
	 * Runs the statements in order with the same parameters; each uses the ones it names.
	 */
	public static void executeAll(DbConnection conn, String[] sqls, ArrayList<SqlParameter> params) throws DatabaseException2 {
		// The connection is never closed here; the caller gives it back. A failing statement stops
		// the rest, and the ones already run stay run.
		for (String sql : sqls) {
			execute(conn, sql, params, "", false);
		}
	}

	/**
	 * Runs a query and gives its rows through a cursor, which must be closed.
	 *
	 * @param handler makes the record of each row; null gives the rows as read
	 */
	public static RecordCursor query(DbConnection conn, String sql, ArrayList<SqlParameter> params, ResultHandler handler, boolean closeConnection) throws DatabaseException2 {
		PreparedStatement statement = null;
		try {
			statement = prepare(conn, sql, params);
			// On success the cursor owns the statement, and the connection too when
			// closeConnection is set; both are closed by Cursor.close.
			return new Cursor(statement, statement.executeQuery(), handler, closeConnection ? conn : null);
		} catch (SQLException | DatabaseException2 ex) {
			// On failure the statement is closed and the connection given back here, because no
			// cursor will ever close them. An error while closing is dropped so the first failure
			// is the one thrown.
			try {
				if (statement != null) {
					statement.close();
				}
			} catch (SQLException ignored) {
			} finally {
				if (closeConnection) {
					conn.close();
				}
			}
			// An SQLException gets the SQL text added to its message; a DatabaseException2 passes
			// through unchanged.
			throw ex instanceof SQLException ? failure(sql, (SQLException) ex) : (DatabaseException2) ex;
		}
	}

	/**
	 * The record of the query's first row, or null when it gives none.
	 */
	public static DataRecord selectFirst(DbConnection conn, String sql, ArrayList<SqlParameter> params, ResultHandler handler, boolean closeConnection) throws DatabaseException2 {
		RecordCursor cursor = query(conn, sql, params, handler, closeConnection);
		try {
			// Only the first row is made into a record; the others are dropped when the cursor
			// closes.
			return cursor.next() ? cursor.getRecord() : null;
		} catch (DataException ex) {
			throw new DatabaseException2(ex.getMessage(), ex);
		} finally {
			cursor.close();
		}
	}

	/**
	 * The text of every cell of a query that takes no parameters.
	 */
	public static HashSet<String> queryStrings(DbConnection conn, String sql, boolean closeConnection) throws DatabaseException2 {
		// Because the result is a set, duplicates and row and column order are lost, and a null
		// cell becomes a null element.
		HashSet<String> result = new HashSet<String>();
		try (PreparedStatement statement = conn.prepareStatement(sql); ResultSet rs = statement.executeQuery()) {
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				for (int column = 1; column <= columns; column++) {
					result.add(rs.getString(column));
				}
			}
			return result;
		} catch (SQLException ex) {
			throw failure(sql, ex);
		} finally {
			if (closeConnection) {
				conn.close();
			}
		}
	}

	/**
	 * A statement for the SQL with its :name placeholders turned into ? and the parameters bound.
	 */
	static PreparedStatement prepare(DbConnection conn, String sql, List<SqlParameter> params) throws SQLException, DatabaseException2 {
		List<String> names = new ArrayList<String>();
		// The TOP rewrite runs on the text with names still in it, and the placeholders are turned
		// into ? afterwards.
		PreparedStatement statement = conn.prepareStatement(replaceNames(forVendor(sql, conn.getVendor()), names));
		try {
			bind(statement, names, params);
			return statement;
		} catch (SQLException | DatabaseException2 ex) {
			// The statement is closed before rethrowing so a failed bind does not leak it.
			statement.close();
			throw ex;
		}
	}

	/**
	 * Binds the parameter of each name to its place in names (counted from 1), and each numbered
	 * parameter to its number.
	 */
	static void bind(PreparedStatement statement, List<String> names, List<SqlParameter> params) throws SQLException, DatabaseException2 {
		// Names are matched by ? position, so ":X OR :X" gives names [X, X] and binds X at both 1
		// and 2. Parameters that no name uses are ignored.
		for (int position = 1; position <= names.size(); position++) {
			SqlParameter param = find(params, names.get(position - 1));
			if (param == null) {
				throw new DatabaseException2("Brak wartości parametru :" + names.get(position - 1));
			}
			param.bind(statement, position);
		}
		// Numbered parameters bind at their own index, after the named ones.
		for (SqlParameter param : params) {
			if (param.getName() == null) {
				param.bind(statement, param.getIndex());
			}
		}
	}

	private static SqlParameter find(List<SqlParameter> params, String name) {
		for (SqlParameter param : params) {
			// When two parameters share a name, the first one in the list is used.
			if (name.equals(param.getName())) {
				return param;
			}
		}
		return null;
	}

	/**
	 * Letter case is ignored and the query may span lines. Only a literal number after TOP
	 * matches, and a trailing semicolon is dropped.
	 */
	private static final Pattern SELECT_TOP = Pattern.compile("(?is)^\\s*SELECT\\s+TOP\\s+(\\d+)\\s+(.*?)\\s*;?\\s*$");

	/**
	 * The SQL as the server understands it: on PostgreSQL a query SQL Server's way, "SELECT TOP n
	 * ...", becomes "SELECT ... LIMIT n".
	 */
	static String forVendor(String sql, DbVendor vendor) {
		Matcher top = SELECT_TOP.matcher(sql);
		// For example, "SELECT TOP 5 Name FROM T;" becomes "SELECT Name FROM T LIMIT 5". Other
		// vendors, and text that does not match, are left as they are.
		return vendor == DbVendor.POSTGRESQL && top.matches() ? "SELECT " + top.group(2) + " LIMIT " + top.group(1) : sql;
	}

	/**
	 * The SQL with each :name outside quotes replaced by ?, the names added to names in order.
	 */
	private static String replaceNames(String sql, List<String> names) {
		StringBuilder out = new StringBuilder(sql.length());
		char quote = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// Inside quotes nothing is replaced until the same quote char appears again. A doubled
			// '' closes the quote and reopens it at once, so the text stays quoted.
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == ':' && i + 1 < sql.length() && sql.charAt(i + 1) == ':') {
				out.append(c);
				c = sql.charAt(++i);
			} else if (c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
				int end = i + 1;
				while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end))) {
					end++;
				}
				names.add(sql.substring(i + 1, end));
				out.append('?');
				// The value is end - 1 because the loop's i++ moves to end.
				i = end - 1;
				continue;
			}
			out.append(c);
		}
		return out.toString();
	}

	private static DatabaseException2 failure(String sql, SQLException ex) {
		return new DatabaseException2(ex.getMessage() + " [" + sql + "]", ex);
	}

	/**
	 * The rows of a result set, each made into a record by the handler.
	 */
	private static final class Cursor implements RecordCursor {
		private final PreparedStatement statement;
		private final ResultSet rs;
		private final ResultHandler handler;
		private final DbConnection ownedConnection;
		private DataRecord record;

		Cursor(PreparedStatement statement, ResultSet rs, ResultHandler handler, DbConnection ownedConnection) {
			this.statement = statement;
			this.rs = rs;
			this.handler = handler;
			this.ownedConnection = ownedConnection;
		}

		@Override
		public boolean next() throws DataException {
			try {
				if (!rs.next()) {
					record = null;
					return false;
				}
				ResultSetMetaData meta = rs.getMetaData();
				DataStruct row = new DataStruct();
				// Columns are keyed by label, so an AS alias gives the key, as with OperatorName.
				for (int column = 1; column <= meta.getColumnCount(); column++) {
					row.put(meta.getColumnLabel(column), rs.getObject(column));
				}
				// After the last row, getRecord returns null.
				record = handler == null ? row : handler.handleRow(row);
				return true;
			} catch (SQLException ex) {
				throw new DataException(ex.getMessage(), ex);
			}
		}

		@Override
		public DataRecord getRecord() {
			return record;
		}

		@Override
		public void close() {
			// Closing the statement also closes its result set. The connection is given back even
			// when that close fails.
			try {
				statement.close();
			} catch (SQLException ignored) {
			} finally {
				if (ownedConnection != null) {
					ownedConnection.close();
				}
			}
		}
	}
}
