package unnamed;

/**
 * A {@link DataList} that is filled element by element; every element must be of the array's
 * {@link DataType}.
 */
public class DataArray extends DataList {

    private final DataType type;

    public DataArray(DataType type) {
        this.type = type;
    }

    /**
     * Appends the value.
     *
     * @throws DataException when the value is null or not of the array's type
     */
    /** The name the document editor adds an element by. */
    public void a(Object value) throws DataException {
        // Same as add, with the same type check.
        add(value);
    }

    public void add(Object value) throws DataException {
        // isInstance is false for null, so null is refused like a value of another class.
        if (!type.valueClass.isInstance(value)) {
            throw new DataException("Element typu " + (value == null ? "null" : value.getClass().getSimpleName())
                    + " nie pasuje do tablicy typu " + type);
        }
        items.add(value);
    }
}
