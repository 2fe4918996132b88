package unnamed;

/**
 * A yes/no value of a document or its line that can be committed and rolled back.
 */
class BooleanHolder extends ValueHolder<Boolean> {

    BooleanHolder() {
        // Starts false, so an unset flag reads as no.
        this(false);
    }

    BooleanHolder(boolean value) {
        super(value);
    }

    BooleanHolder copy() {
        return copyInto(new BooleanHolder());
    }
}
