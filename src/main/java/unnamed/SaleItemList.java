package unnamed;

/**
 * The lines of a set an item is added to.
 */
public interface SaleItemList {
}
