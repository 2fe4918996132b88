package unnamed;

import java.util.ArrayList;

/**
 * A statement with its :name parameters, run later through {@link SqlQuery}.
 */
public class SqlStatement {

	/**
	 * Both fields are set once and never changed after construction.
	 */
	private final String sql;
	private final ArrayList<SqlParameter> params;

	public SqlStatement(String sql, ArrayList<SqlParameter> params) {
		this.sql = sql;
		// The list is kept as given, so later changes the caller makes to it show here.
		this.params = params;
	}

	public String getSql() {
		return sql;
	}

	public ArrayList<SqlParameter> getParams() {
		return params;
	}
}
