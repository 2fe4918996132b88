package unnamed;

/**
 * The editor of a receipt's operator list, as {@link EditorFactory} makes it.
 */
public interface OperatorListEditor {
}
