package unnamed;

/**
 * A quantity of a receipt line set by a split: a new line made from the line with the id, or the
 * line's own new quantity.
 */
public class ItemSplit {

	public int id;
	public ConfigScope key;
	public Amount quantity;
	/**
	 * True for a new line made from the line with the id; false when quantity is that line's own.
	 */
	public boolean isNew;
	/**
	 * The constructor doesn't set this, so it is false until setSingleSplit is called.
	 */
	private boolean singleSplit;

	public ItemSplit(int id, ConfigScope key, Amount quantity, boolean isNew) {
		this.id = id;
		this.key = key;
		this.quantity = quantity;
		this.isNew = isNew;
	}

	public boolean isSingleSplit() {
		return singleSplit;
	}

	public void setSingleSplit(boolean singleSplit) {
		this.singleSplit = singleSplit;
	}
}
