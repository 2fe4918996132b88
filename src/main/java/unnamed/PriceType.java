package unnamed;

/**
 * The price type the sale asks a line's pricing for.
 */
public interface PriceType {
}
