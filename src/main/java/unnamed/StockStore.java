package unnamed;

/**
 * Stock levels for the goods panels.
 */
public interface StockStore {}
