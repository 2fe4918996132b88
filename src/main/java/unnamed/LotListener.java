package unnamed;

/**
 * Told about changes of the lots of a document's lines; the window sets it on the editor.
 */
interface LotListener {
}
