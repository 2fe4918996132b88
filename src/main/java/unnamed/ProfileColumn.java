package unnamed;

/**
 * Column of a column profile.
 */
public interface ProfileColumn {

	/**
	 * ColumnList pairs this id with getTitle at the same index.
	 */
	int getColumnId();

	String getTitle();
}
