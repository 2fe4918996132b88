/*
 * Plain holder for one generated line: product, price, quantity and discount, plus a reference to
 * the result that owns it.
 */
package unnamed;

class OrderLine {

    final GenerationResultImpl owner;
    ConfigScope product;
    Amount price;
    Amount quantity;
    Amount discount;

    OrderLine(GenerationResultImpl owner, ConfigScope product, Amount price, Amount quantity, Amount discount) {
        this.owner = owner;
        this.product = product;
        this.price = price;
        this.quantity = quantity;
        this.discount = discount;
    }
}
