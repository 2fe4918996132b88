package unnamed;

/**
 * The look of the list tables (row colours and heights) the views give the list panels.
 * Implemented by the views area.
 */
public interface ListStyle {
}
