/*
 * Product list result: a response status plus FleetProductInfo entries.
 */
package unnamed;

public interface ProductListResponse {

    ResponseStatus getStatus();

    FleetProductInfo[] getProducts();
}
