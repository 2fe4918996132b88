package unnamed;

/**
 * A value that remembers its last committed value, as AmountHolder does for amounts: set changes
 * the current value, commit makes it the original, rollback goes back to the original.
 */
abstract class ValueHolder<T> {

    private T value;
    private T original;

    ValueHolder(T value) {
        this.value = value;
        this.original = value;
    }

    T get() {
        return value;
    }

    void set(T value) {
        this.value = value;
    }

    T getOriginal() {
        return original;
    }

    void commit() {
        original = value;
    }

    void rollback() {
        value = original;
    }

    /**
     * Gives the copy this holder's current and original values.
     */
    <H extends ValueHolder<T>> H copyInto(H copy) {
        // set carries the current value. original has no setter, so it is written through the
        // cast, because a private field cannot be reached through the type variable H. The copy's
        // earlier values are overwritten.
        copy.set(value);
        ((ValueHolder<T>) copy).original = original;
        return copy;
    }
}
