package unnamed;

/**
 * An additional discount line of the LP kind, which receipt printers without additional discount
 * lines cannot print.
 */
public interface LpDiscountLine extends DiscountLine {
}
