package unnamed;

/**
 * Customer list that the customer editor edits. The customers area implements it.
 */
public interface CustomerList {}
