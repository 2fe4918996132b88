package unnamed;

/**
 * Categories that the category editor edits, or that {@link CategoryRepository} caches and keeps
 * current. The products area implements it.
 */
public interface CategoryList {

    int size();

    Category get(int index);

    /**
     * Applies a change of a stored category (added, changed or removed) to the list.
     */
    void handleChange(ChangeEvent2 event);
}
