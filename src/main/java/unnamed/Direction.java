package unnamed;

/**
 * The order an automatic panel places its buttons in: by rows or by columns.
 */
public enum Direction {
	/**
	 * LeftToRight fills a whole row before the next; UpToDown a column.
	 */
	LeftToRight, UpToDown
}
