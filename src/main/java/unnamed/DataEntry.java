package unnamed;

/**
 * One field of a record with its value, as {@link DataStruct#entries()} gives them.
 */
public final class DataEntry {

    private final String name;
    private final Object value;

    /**
     * Holds the name and value as given; neither is checked.
     */
    public DataEntry(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
