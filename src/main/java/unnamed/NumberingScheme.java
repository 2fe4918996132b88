package unnamed;

/**
 * The numbering a document is given when its state changes (counter and number format). The
 * documents area implements it.
 */
public interface NumberingScheme {
}
