/*
 * Named group bundling Product entries, as catalogs and session responses carry.
 */
package unnamed;

public interface ProductGroup {

    String getName();

    Product[] getProducts();
}
