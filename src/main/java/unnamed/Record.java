/*
 * One source row (product, price, quantity and discount), which GenerationTask copies into a
 * result line.
 */
package unnamed;

public interface Record {
    
    ConfigScope getProduct();
    Amount getPrice();
    Amount getQuantity();
    Amount getDiscount();
}
