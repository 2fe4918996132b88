package unnamed;

import java.util.List;

/**
 * Builds list columns from parallel arrays: field names, column types, widths and headers. The
 * lists area registers the {@link Builder}.
 */
public final class ColumnFactory {

	/** The lists area's side. */
	public interface Builder {

		List<ProfileColumn> createColumns(String[] fields, int[] types, int[] widths, String[] headers);
	}

	private static Builder builder;

	private ColumnFactory() {
	}

	public static void register(Builder columnBuilder) {
		builder = columnBuilder;
	}

	public static List<ProfileColumn> createColumns(String[] fields, int[] types, int[] widths, String[] headers) {
		return builder.createColumns(fields, types, widths, headers);
	}
}
