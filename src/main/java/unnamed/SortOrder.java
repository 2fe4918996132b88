package unnamed;

/**
 * The direction the lines of a document are sorted in.
 */
enum SortOrder {
    /**
     * ASC sorts from lowest to highest, DESC the reverse.
     */
    ASC, DESC
}
