package unnamed;

/**
 * Categories that the category editor edits, or that {@link CategoryRepository} caches and keeps
 * current ({@link CachedCategoryList}).
 */
public interface CategoryList {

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
}
