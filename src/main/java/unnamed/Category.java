package unnamed;

/**
 * A product category as the catalogue keeps it: its key, and the record it is stored as. The
 * products area implements it; {@link CategoryViews#fromRecord(DataRecord)} makes one from a
 * stored record.
 */
public interface Category {

    /**
     * The category's identifier; empty until it is saved.
     */
    ConfigScope getId();

    /**
     * The code of the category (field Code of its record).
     */
    default String getCode() throws DataException {
        return toRecord().getString("Code");
    }

    /**
     * The number of values a product can have in the category (the records of list field Values,
     * each with its CatVal and Name); 0 when the record has none.
     */
    default int size() throws DataException {
        DataRecord record = toRecord();
        // A record without Values counts as 0, so getItem is never reached for it.
        return record.hasValue("Values") ? record.getList("Values").size() : 0;
    }

    /**
     * The value at the index, of those {@link #size()} counts.
     */
    default CategoryValue getItem(int index) throws DataException {
        // The index must be from 0 to size() - 1; each list entry must be a DataRecord, or the
        // cast throws ClassCastException.
        final DataRecord value = (DataRecord) toRecord().getList("Values").get(index);
        // The returned value reads CatVal and Name from that entry record on each call.
        return new CategoryValue() {
            @Override
            public ConfigScope getRef() {
                return value.getScope("CatVal");
            }

            @Override
            public String getName() {
                return value.getString("Name");
            }
        };
    }

    /**
     * The record the category is stored as.
     */
    DataRecord toRecord() throws DataException;

    /**
     * Takes over the record the storage returned after a save, with the fields it filled in.
     */
    void setRecord(DataRecord record);
}
