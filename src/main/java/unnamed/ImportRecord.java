package unnamed;

/**
 * A record the head-office import reads: the source document or the import settings, asked
 * whether they hold a key.
 */
public class ImportRecord extends DataStruct {

    public ImportRecord(DataRecord source) {
        if (source != null) {
            values.putAll(source.values);
        }
    }

    public boolean containsKey(String name) {
        return hasField(name);
    }
}
