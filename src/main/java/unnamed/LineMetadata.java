package unnamed;

/**
 * Metadata of one document line, as the basket lines hand them out.
 */
public interface LineMetadata {
}
