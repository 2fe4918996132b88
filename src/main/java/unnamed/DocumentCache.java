package unnamed;

/**
 * Cache of the data documents are issued with; while a gateway has one, the shop data comes from it
 * instead of the database.
 */
public interface DocumentCache {

    /**
     * Gives the cached shop data, with no database read.
     */
    ShopInfo getShopInfo();
}
