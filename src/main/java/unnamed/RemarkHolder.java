package unnamed;

/**
 * The remarks date of a document line; null when none is set.
 */
class RemarkHolder extends ValueHolder<DateFormatter> {

    RemarkHolder() {
        this(null);
    }

    RemarkHolder(DateFormatter value) {
        super(value);
    }

    RemarkHolder copy() {
        // A fresh empty holder receives the value, so the copy stays a RemarkHolder.
        return copyInto(new RemarkHolder());
    }
}
