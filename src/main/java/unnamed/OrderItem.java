package unnamed;

/**
 * A line of an order as its details show it: the name, the quantity and the value.
 */
public record OrderItem(String name, String quantity, String value) {
}
