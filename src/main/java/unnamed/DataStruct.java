package unnamed;

/**
 * A record built field by field, e.g. a document being prepared for saving or a row read from the
 * database.
 */
public class DataStruct extends DataRecord {

    /**
     * Sets the field, replacing a value it had (also one stored under the same name in another
     * case).
     */
    public void put(String name, Object value) {
        values.put(name, value);
    }
}
