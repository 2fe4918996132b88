package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds list columns from parallel arrays: field names, column types, widths and headers; a
 * column's id is its place in the arrays.
 */
public final class ColumnFactory {

	/**
	 * A list column: the field it shows, its type, width and header.
	 */
	public record ListColumn(int getColumnId, String field, int type, int width, String getTitle)
			implements ProfileColumn {
	}

	private ColumnFactory() {
	}

	/**
	 * Every array must be at least as long as fields, or the loop throws
	 * ArrayIndexOutOfBoundsException. An empty fields array gives an empty list.
	 */
	public static List<ProfileColumn> createColumns(String[] fields, int[] types, int[] widths, String[] headers) {
		List<ProfileColumn> columns = new ArrayList<ProfileColumn>();
		for (int i = 0; i < fields.length; i++) {
			columns.add(new ListColumn(i, fields[i], types[i], widths[i], headers[i]));
		}
		return columns;
	}
}
