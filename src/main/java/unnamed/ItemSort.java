package unnamed;

/**
 * The order of the entries of an automatic panel.
 */
public enum ItemSort {
	/**
	 * Name is the only order, so every automatic panel sorts by name.
	 */
	Name
}
