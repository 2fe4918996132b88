package unnamed;

/**
 * Type of the elements a {@link DataArray} holds.
 */
public enum DataType {
    STRING(String.class),
    BOOLEAN(Boolean.class),
    STRUCT(DataRecord.class);

    /**
     * The class every element of a DataArray of this type is expected to be.
     */
    final Class<?> valueClass;

    DataType(Class<?> valueClass) {
        this.valueClass = valueClass;
    }
}
