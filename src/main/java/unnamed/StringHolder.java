package unnamed;

/**
 * A text of a document line that can be committed and rolled back.
 */
class StringHolder extends ValueHolder<String> {

    StringHolder() {
        // A new holder starts with empty text instead of null.
        this("");
    }

    StringHolder(String value) {
        super(value);
    }

    StringHolder copy() {
        // The copy starts empty, and copyInto then gives it this holder's state.
        return copyInto(new StringHolder());
    }
}
