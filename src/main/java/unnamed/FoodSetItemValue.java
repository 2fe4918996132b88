/*
 * Fixed value of a set line: quantity one and the amount given at creation, reported as a plain
 * value.
 */
package unnamed;

/**
 * Wartość zestawu.
 */
class FoodSetItemValue implements ItemValue {
	final Amount amount;
	final FoodSetHandler foodSet;

	FoodSetItemValue(FoodSetHandler foodSet, Amount amount) {
		this.foodSet = foodSet;
		this.amount =amount ;
	}

	@Override
	public Amount getQuantity() {
		return Amounts.ONE;
	}

	@Override
	public ValueKind getKind() {
		return ValueKind.Value;
	}

	@Override
	public Amount getValue() {
		return amount;
	}
}
