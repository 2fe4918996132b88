package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The calculator's lines by id (ids are the positions 0..size-1), as they were when the registry
 * was made: lines added to the list later are not in it.
 */
public class ItemRegistry {

	private final List<ResultItem> items;

	public ItemRegistry(List<ResultItem> items) {
		// The list is copied, so lines added to the calculator later don't shift or add ids.
		this.items = new ArrayList<>(items);
	}

	public ResultItem get(int id) {
		// An id outside 0..size-1 throws IndexOutOfBoundsException.
		return items.get(id);
	}

	public int size() {
		return items.size();
	}
}
