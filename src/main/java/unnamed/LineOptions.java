package unnamed;

/**
 * Options of one document line, as the basket lines hand them out.
 */
public interface LineOptions {
}
