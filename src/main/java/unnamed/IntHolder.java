package unnamed;

/**
 * A whole number of a document line that can be committed and rolled back.
 */
class IntHolder extends ValueHolder<Integer> {

    IntHolder() {
        // A new holder starts at zero.
        this(0);
    }

    IntHolder(int value) {
        super(value);
    }

    IntHolder copy() {
        return copyInto(new IntHolder());
    }
}
