package unnamed;

import java.util.List;

/**
 * Columns of a list screen.
 */
public class ColumnSet {

	private final List<?> columns;

	/**
	 * The list is kept as given, not copied, so later changes show through.
	 */
	public ColumnSet(List<?> columns) {
		this.columns = columns;
	}

	public List<?> getColumns() {
		return columns;
	}
}
