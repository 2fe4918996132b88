package unnamed;

/**
 * Categories that the category editor edits. The products area implements it.
 */
public interface CategoryList {}
