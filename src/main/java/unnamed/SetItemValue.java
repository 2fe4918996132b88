/*
 * Reports the amount given by SetItemLine.getItemValue as a plain value entry whose quantity is
 * always one.
 */
package unnamed;

class SetItemValue implements ItemValue {

    final Amount value;
    final SetItemLine owner;

    SetItemValue(SetItemLine owner, Amount value) {

        this.owner = owner;
        this.value = value;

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

        return value;
    }

}
