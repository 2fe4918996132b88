/*
 * Inputs for generation: two criteria values, the product list and the option flags.
 */
package unnamed;

public interface OrderRequest {

    DateFormatter getPrimaryCriteria();
    ConfigScope[] getProducts();
    DateFormatter getSecondaryCriteria();
    OrderOptions getOptions();
}
