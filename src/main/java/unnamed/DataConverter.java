package unnamed;

import java.util.Collection;

/**
 * Conversions between records, structs and lists, and of raw field values.
 */
public final class DataConverter {

    private DataConverter() {
    }

    /**
     * A struct with the fields of the record, to be changed and saved. Lists are shared, not copied.
     */
    public static DataStruct toStruct(DataRecord record) {
        DataStruct struct = new DataStruct();
        // The field map is copied: fields put on or removed from the struct leave the record
        // unchanged.
        struct.values.putAll(record.values);
        return struct;
    }

    /**
     * A struct with the fields of the record, overridden and extended by those of the extra struct.
     */
    public static DataStruct convert(DataRecord record, DataStruct extra) {
        DataStruct struct = toStruct(record);
        // Copied last, so a field in both takes the extra struct's value; names match ignoring
        // case.
        struct.values.putAll(extra.values);
        return struct;
    }

    /**
     * A list of the records, in the collection's order.
     */
    public static DataList toList(Collection<? extends DataRecord> records) {
        DataList list = new DataList();
        // The records themselves are added, not copied.
        list.items.addAll(records);
        return list;
    }

    /**
     * A raw field value (number, numeric text, identifier) as an integer; null stays null.
     *
     * @throws NumberFormatException when the value is not an integer
     */
    public static Integer toInteger(Object value) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // intValue cuts off fractions and wraps out-of-range values, e.g. 2.9 gives 2.
            return ((Number) value).intValue();
        }
        // Surrounding spaces are ignored, e.g. " 42 " gives 42; "4.2" throws
        // NumberFormatException.
        return Integer.valueOf(value.toString().trim());
    }

    /**
     * The identifier of an object not saved yet.
     */
    public static ConfigScope defaultScope() {
        return new ConfigScope("");
    }
}
