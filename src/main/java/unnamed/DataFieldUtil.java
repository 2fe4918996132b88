package unnamed;

/**
 * Field reads that never give null: a missing field, or one holding null, reads as an empty text,
 * zero or an empty list.
 */
public final class DataFieldUtil {

    private DataFieldUtil() {
    }

    public static String getString(DataRecord record, String name) {
        return record.hasValue(name) ? record.getString(name) : "";
    }

    public static int getInt(DataRecord record, String name) {
        // Only null and missing fields are defaulted; a value that does not convert still throws
        // RecordException.
        return record.hasValue(name) ? record.getInteger(name) : 0;
    }

    public static DataList getList(DataRecord record, String name) {
        // A new empty list on each call, not stored in the record.
        return record.hasValue(name) ? record.getList(name) : new DataList();
    }
}
