package unnamed;

/**
 * What keeps a document's lines in step with its delivery date
 * ({@link EditableDocument#getDocumentHandler()}).
 */
interface DocumentHandler {
}
