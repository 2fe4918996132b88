package unnamed;

/**
 * An order's tile state ({@link OrderButton}): the order, whether the tile is selected or disabled,
 * and the blink state it flips on each paint.
 */
class OrderModel {

	final BoardOrder order;
	boolean selected;
	boolean disabled;
	/**
	 * Flipped on each paint of the tile, which makes it blink.
	 */
	boolean toggled;

	OrderModel(BoardOrder order) {
		this.order = order;
	}
}
