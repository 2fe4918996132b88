package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of values held in a record field: records (for a list of structs) or plain
 * values. Lists are filled through {@link DataArray}.
 */
public class DataList {

    /**
     * Package-private so DataArray and DataConverter can fill it; code in other packages only
     * reads.
     */
    final List<Object> items = new ArrayList<Object>();

    DataList() {
    }

    /**
     * The element at the index; callers cast it to the element type ({@link DataRecord}, String...).
     */
    /** The name the document editor reads an element by. */
    public Object a(int index) {
        // Same as get.
        return get(index);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
