/*
 * Carries one database filter for a document list; it is set once and only read.
 */
package unnamed;

import pl.com.galnolix.pos72db.DbFilters;

/**
 * Filter a document list applies.
 */
public class ListFilter {

	private final DbFilters filter;

	public ListFilter(DbFilters filter) {
		this.filter = filter;
	}

	public DbFilters getFilter() {
		return filter;
	}
}
