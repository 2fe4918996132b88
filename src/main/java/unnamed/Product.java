/*
 * One product in a ProductGroup, with code, name, unit, discount type and price.
 */
package unnamed;

public interface Product {

    String getCode();

    String getProductName();

    String getUnit();

    DiscountType2 getDiscountType();

    Amount getPrice();
}
