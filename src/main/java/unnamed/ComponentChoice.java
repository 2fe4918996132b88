package unnamed;

/**
 * A component chosen for a composite sale item.
 */
public interface ComponentChoice {
}
