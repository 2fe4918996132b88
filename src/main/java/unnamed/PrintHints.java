package unnamed;

/**
 * Hints for printing an order from a document ({@link EditableDocument#printOrder}).
 */
interface PrintHints {
}
