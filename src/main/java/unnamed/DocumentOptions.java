package unnamed;

/**
 * The display options a new document's editor is opened with; the editor keeps them for its
 * window.
 */
interface DocumentOptions {
}
