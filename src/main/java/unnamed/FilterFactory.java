package unnamed;

/**
 * The filters the lists of the REST sync server are read with.
 */
public final class FilterFactory {

	private FilterFactory() {
	}

	/**
	 * The rows by column IsActive (1 active, 0 deleted): the active ones only when activeOnly is set
	 * and withDeleted is not, else all of them.
	 */
	public static FilterClause activeFilter(boolean activeOnly, boolean withDeleted) {
		// The filter uses >=, so a value of 1 keeps only active rows and 0 keeps both. For
		// example, activeOnly with withDeleted gives 0, so all rows.
		return new FilterClause(FilterKind.COMMON_ISACTIVE_IN, " AND IsActive >= :IsActive",
				SqlQuery.param("IsActive", activeOnly && !withDeleted ? 1 : 0));
	}
}
