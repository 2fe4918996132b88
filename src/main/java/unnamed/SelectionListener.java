package unnamed;

/**
 * Told when an item is selected on a panel of the paged contract and warranty panels.
 *
 * @param <T> item type
 */
public interface SelectionListener<T> {

	void selected(T item);
}
