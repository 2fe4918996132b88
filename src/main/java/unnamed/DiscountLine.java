package unnamed;

/**
 * An additional discount line defined in the fiscal printer.
 */
public interface DiscountLine {
}
