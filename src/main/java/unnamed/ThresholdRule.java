package unnamed;

import java.util.List;

/**
 * A quantity range of a MIX rule over the rule's items of one parameter type.
 */
public class ThresholdRule {

	private final Amount min;
	private final Amount max;
	private final int paramType;
	private final List<CartItem> items;

	public ThresholdRule(Amount min, Amount max, int paramType, List<CartItem> items) {
		this.min = min;
		this.max = max;
		this.paramType = paramType;
		// The list is kept as given, not copied, so later changes to it show here.
		this.items = items;
	}
}
