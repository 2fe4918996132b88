package unnamed;

/**
 * Price lists for the product list editor.
 */
public interface PriceListSource {}
