package unnamed;

/**
 * A component of a composite sale item.
 */
public interface ComponentItem {
}
