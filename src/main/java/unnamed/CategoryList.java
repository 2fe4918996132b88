package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories that the category editor edits ({@link CategoryTable}, in the list window), or that
 * {@link CategoryRepository} caches and keeps current ({@link CachedCategoryList}). As a list of the
 * list window it shows its live categories with their names.
 */
public interface CategoryList extends RecordTable {

    int size();

    Category get(int index);

    /**
     * Whether the category at the index was removed.
     */
    boolean isDeleted(int index);

    /**
     * Applies a change of a stored category (added, changed or removed) to the list.
     */
    void handleChange(ChangeEvent2 event);

    /**
     * These defaults serve both implementations, so either one shows the same title and single
     * column.
     */
    @Override
    default String getTitle() {
        return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_kategorii");
    }

    @Override
    default String[] getColumns() {
        return new String[] { "Name" };
    }

    /**
     * The records of the categories not removed.
     */
    @Override
    default List<DataRecord> readRows() throws DataException {
        List<DataRecord> rows = new ArrayList<DataRecord>();
        // Indexes include removed categories, so an index is not a row number. With size 3 and
        // index 1 removed, two rows come back.
        for (int i = 0; i < size(); i++) {
            if (!isDeleted(i)) {
                rows.add(get(i).toRecord());
            }
        }
        return rows;
    }
}
