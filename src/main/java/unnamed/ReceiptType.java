package unnamed;

/**
 * Kind of receipt definitions edited for the product type of the program: plain shop,
 * restaurant, networked restaurant or petrol station.
 */
public enum ReceiptType {
    /**
     * One value per product type, each with its own receipt definitions.
     */
    PLAIN, GASTRONOM, GASTRONOM_NET, PETROL
}
