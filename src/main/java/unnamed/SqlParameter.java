package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A value bound to a statement: by name to the :name placeholders of {@link SqlQuery}, or by
 * number (from 1) to the ? placeholders of {@link SqlUtil}.
 */
public class SqlParameter {
	private final String name;
	private final int index;
	private final Object value;

	/**
	 * Named parameters carry index 0; only parameters with a null name use the index.
	 */
	SqlParameter(String name, int index, Object value) {
		this.name = name;
		this.index = index;
		this.value = value;
	}

	/**
	 * The placeholder name, without the colon; null for a numbered parameter.
	 */
	String getName() {
		return name;
	}

	int getIndex() {
		return index;
	}

	/**
	 * A plain java.util.Date, which JDBC drivers do not all take, is bound as a timestamp.
	 */
	void bind(PreparedStatement statement, int position) throws SQLException {
		// The check is on the exact class, so subclasses such as java.sql.Timestamp or
		// java.sql.Date go to setObject unchanged.
		if (value != null && value.getClass() == java.util.Date.class) {
			statement.setTimestamp(position, new java.sql.Timestamp(((java.util.Date) value).getTime()));
		} else {
			statement.setObject(position, value);
		}
	}
}
