/*
 * Catalog result returned by FleetWebService.fetchCatalog: product groups, code strings and
 * product details.
 */
package unnamed;

public interface CatalogResponse {

    ProductGroup[] getGroups();

    String[] getCodes();

    ProductDetail[] getProductDetails();
}
