package unnamed;

/**
 * An amount that remembers its last committed value: set changes the current value, commit makes
 * it the original, rollback goes back to the original.
 */
class AmountHolder {

    private Amount value;
    private Amount original;

    /**
     * Starts at zero.
     */
    AmountHolder() {
        this(Amounts.ZERO);
    }

    /**
     * Starts at the given value, which is also the original; null stands for no value.
     */
    AmountHolder(Amount value) {
        // Null is kept as given, but add then throws NullPointerException.
        this.value = value;
        this.original = value;
    }

    Amount get() {
        return value;
    }

    void set(Amount value) {
        this.value = value;
    }

    Amount getOriginal() {
        return original;
    }

    /**
     * After commit, rollback returns to this value; without a commit it returns to the starting
     * one.
     */
    void commit() {
        original = value;
    }

    void rollback() {
        value = original;
    }

    /**
     * A separate holder with the same current and original values.
     */
    AmountHolder copy() {
        // Amounts are immutable, so sharing them keeps the two holders independent.
        AmountHolder copy = new AmountHolder(value);
        copy.original = original;
        return copy;
    }

    /** The name the inventory line copies it by. */
    AmountHolder copyValue() {
        return copy();
    }

    /**
     * The current value plus the amount; the holder keeps its value.
     */
    Amount add(Amount amount) {
        return value.add(amount);
    }
}
