package unnamed;

/**
 * A condition added to a query's WHERE clause (" AND ..."), with its parameters.
 */
public class FilterClause {

	private final FilterKind kind;
	/**
	 * This text is appended after the WHERE clause, so it starts with " AND ". Its parameter names
	 * must match params.
	 */
	private final String sql;
	private final SqlParameter[] params;

	public FilterClause(FilterKind kind, String sql, SqlParameter... params) {
		this.kind = kind;
		this.sql = sql;
		// When the constructor is called with no parameters, params is an empty array.
		this.params = params;
	}

	public FilterKind getKind() {
		return kind;
	}

	public String getSql() {
		return sql;
	}

	public SqlParameter[] getParams() {
		return params;
	}
}
