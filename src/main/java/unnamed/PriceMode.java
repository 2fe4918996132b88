package unnamed;

/**
 * The price mode the sale asks a line's value in.
 */
public interface PriceMode {
}
