package unnamed;

/**
 * The values of one section of the program's parameters (table Parameter) at one level, by name.
 */
public class ConfigurationSet {

    private final DataRecord values;

    public ConfigurationSet(DataRecord values) {
        this.values = values;
    }

    /**
     * The parameter's value; null when the set does not hold it.
     */
    public String getValue(String name) {
        // hasField is checked first, so a parameter missing from the set reads as null.
        return values.hasField(name) ? values.getString(name) : null;
    }
}
