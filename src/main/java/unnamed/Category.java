package unnamed;

/**
 * A product category as the catalogue keeps it: its key, and the record it is stored as. The
 * products area implements it; {@link CategoryViews#fromRecord(DataRecord)} makes one from a
 * stored record.
 */
public interface Category {

    ConfigScope getKey();

    /**
     * The record the category is stored as.
     */
    DataRecord toRecord() throws DataException;

    /**
     * Takes over the record the storage returned after a save, with the fields it filled in.
     */
    void setRecord(DataRecord record);
}
