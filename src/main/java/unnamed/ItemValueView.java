/*
 * Reports a fixed amount as a value-kind item value with zero quantity, and keeps the
 * PriceOnlyItem that created it.
 */
package unnamed;

class ItemValueView implements ItemValue {

    final Amount value;
    final PriceOnlyItem owner;

    ItemValueView(PriceOnlyItem _owner, Amount amount) {
        this.owner = _owner;
        this.value = amount;
    }

    @Override
    public Amount getQuantity() {
        return Amounts.ZERO;
    }

    @Override
    public ValueKind getKind() {
        return ValueKind.Value;
    }

    @Override
    public Amount getValue() {
        return this.value;
    }
}
