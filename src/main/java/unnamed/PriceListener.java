package unnamed;

/**
 * Told about changes of the prices of a document's lines; the window sets it on the editor.
 */
interface PriceListener {
}
