package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The additional texts attached to a document, by their type number.
 */
class AttachedMeta {

    private final HashMap<Integer, String> texts;

    AttachedMeta() {
        this(new HashMap<>());
    }

    AttachedMeta(HashMap<Integer, String> texts) {
        this.texts = texts;
    }

    AttachedMeta copy() {
        return new AttachedMeta(new HashMap<>(texts));
    }

    /**
     * The texts as they are saved with the document: one record (Type, Description) per text, in
     * the order of their types.
     */
    DataArray a() throws DataException {
        DataArray list = new DataArray(DataType.STRUCT);
        for (Map.Entry<Integer, String> text : new TreeMap<>(texts).entrySet()) {
            DataStruct record = new DataStruct();
            record.put("Type", text.getKey());
            record.put("Description", text.getValue());
            list.add(record);
        }
        return list;
    }
}
