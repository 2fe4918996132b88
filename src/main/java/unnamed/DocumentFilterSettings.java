package unnamed;

/**
 * The saved filters of the document lists, handed to the report dialog that shows a list.
 */
public final class DocumentFilterSettings {
}
