/*
 * Read-only, index-based view of generated order lines; each getter takes an index from 0 to
 * getCount() - 1.
 */
package unnamed;

public interface GenerationResult {

    int getCount();
    ConfigScope getProduct(int index) throws Exception;
    Amount getQuantity(int index) throws Exception;
    Amount getPrice(int index) throws Exception;
    Amount getDiscount(int index) throws Exception;
}
