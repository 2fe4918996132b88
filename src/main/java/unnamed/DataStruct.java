package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

    /**
     * The fields with their values, in the order of their names.
     */
    public Iterator<DataEntry> entries() {
        // The entries are copied into a new list, so fields put or removed after this call do not
        // show in the iterator.
        List<DataEntry> entries = new ArrayList<DataEntry>();
        for (Map.Entry<String, Object> field : values.entrySet()) {
            entries.add(new DataEntry(field.getKey(), field.getValue()));
        }
        return entries.iterator();
    }

    /**
     * Removes the field.
     */
    public void remove(String name) {
        values.remove(name);
    }

    /**
     * Same as put.
     */
    public void a(String name, Object value) {
        put(name, value);
    }

    /**
     * Same as entries.
     */
    public Iterator<DataEntry> a() {
        return entries();
    }

    /**
     * Stores the entry's value under its name, replacing a field of that name.
     */
    public void a(DataEntry entry) {
        put(entry.getName(), entry.getValue());
    }

    /**
     * Same as remove.
     */
    public void n(String name) {
        remove(name);
    }
}
