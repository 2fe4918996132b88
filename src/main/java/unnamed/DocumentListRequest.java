package unnamed;

/**
 * What the document list panel opens with.
 */
public interface DocumentListRequest {}
