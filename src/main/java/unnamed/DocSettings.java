package unnamed;

/**
 * The settings of the kind of document an editor was opened for, which the editor keeps and hands
 * to its window ({@link EditableDocument#getDocSettings()}).
 */
interface DocSettings {
}
