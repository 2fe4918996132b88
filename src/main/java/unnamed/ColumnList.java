package unnamed;

/**
 * Columns a table layout shows, by column id.
 */
public class ColumnList {

	private final int[] columnIds;
	private final String[] titles;

	/**
	 * The arrays are kept as given, not copied, so later changes by the caller show through the
	 * getters and contains.
	 */
	public ColumnList(int[] columnIds, String[] titles) {
		this.columnIds = columnIds;
		this.titles = titles;
	}

	public int[] getColumnIds() {
		return columnIds;
	}

	public String[] getTitles() {
		return titles;
	}

	/** Whether the list holds the column of that id. */
	public boolean contains(int columnId) {
		for (int id : columnIds) {
			if (id == columnId) {
				return true;
			}
		}
		return false;
	}
}
