package unnamed;

/**
 * The buyer of a delivered or picked-up receipt, as the bill's description names it.
 */
public record DeliveryCustomer(String name) {
}
