package unnamed;

/**
 * Product group tree that the assortment editor and the POS printer driver browse. The products
 * area implements it over the database.
 */
public interface AssortmentTree {}
