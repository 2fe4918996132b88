package unnamed;

/**
 * Told about changes of a document's lines; the window sets it on the editor.
 */
interface ItemListener {
}
