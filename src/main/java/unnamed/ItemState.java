package unnamed;

/**
 * What has happened to a document line since the document was loaded.
 */
enum ItemState {
    /**
     * Reordering these constants changes each one's ordinal() value.
     */
    Deleted, New, Modified, NotModified
}
