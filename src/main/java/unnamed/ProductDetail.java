/*
 * Detailed product entry with code, name, prices and a single price, as catalog responses carry.
 */
package unnamed;

public interface ProductDetail {

    String getCode();

    String getName();

    DateFormatter getPrices();

    Amount getPrice();
}
