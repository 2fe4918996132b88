package unnamed;

import java.util.ArrayList;

/**
 * The changes a split makes to the receipt lines: lines whose quantity changes, lines removed, and
 * the splits (new lines, or quantities of existing lines).
 */
public class SplitResult {

	public final ArrayList<ItemSplit> modified = new ArrayList<>();
	public final ArrayList<ItemSplit> removed = new ArrayList<>();
	public final ArrayList<ItemSplit> splits = new ArrayList<>();
	/**
	 * Set from the constructor argument; the empty constructor leaves it false.
	 */
	public boolean isKvota;

	public SplitResult() {
	}

	/**
	 * The split of the item: the item keeps the quantity and the splits become new lines.
	 */
	public SplitResult(PricedItem item, Amount quantity, ArrayList<ItemSplit> splits, boolean isKvota) {
		// The item is listed as modified with the given quantity; nothing is added to removed.
		modified.add(new ItemSplit(item.id, item.key, quantity, false));
		// The splits are copied into this result's own list, so later changes to the passed list
		// do not show here.
		this.splits.addAll(splits);
		this.isKvota = isKvota;
	}
}
