package unnamed;

/**
 * A view of a document that a document window shows ({@link EditableDocument#getDocumentView()}).
 */
interface DocumentView {
}
