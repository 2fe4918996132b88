package unnamed;

/**
 * A discount of a sale line.
 */
public interface Discount {
}
