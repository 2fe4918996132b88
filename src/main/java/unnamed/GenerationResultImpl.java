/*
 * Collects the order lines that GenerationTask appends through addLine and exposes them by index.
 * Each getter checks the index against the current list size. An index out of range throws a plain
 * Exception naming the index; for example, index 3 fails when there are three lines.
 */
package unnamed;

import java.util.ArrayList;

class GenerationResultImpl implements GenerationResult {

    final OrderGeneratorImpl generator;
    /**
     * Lines keep the order in which records arrived from the record source.
     */
    private ArrayList<OrderLine> lines;

    GenerationResultImpl(OrderGeneratorImpl generator) {
        this.generator = generator;
        this.lines = new ArrayList<OrderLine>();
    }

// public

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public ConfigScope getProduct(int index) throws Exception {
        if (index >= 0 && index < lines.size()) {
            return lines.get(index).product;
        }
        throw new Exception("Index out of bounds: " + index);
    }
    
    @Override
    public Amount getQuantity(int index) throws Exception {
        if (index >= 0 && index < lines.size()) {
            return lines.get(index).quantity;
        }
        throw new Exception("Index out of bounds: " + index);
    }

    @Override
    public Amount getPrice(int index) throws Exception {
        if (index >= 0 && index < lines.size()) {
            return lines.get(index).price;
        }
        throw new Exception("Index out of bounds: " + index);
    }


    @Override
    public Amount getDiscount(int index) throws Exception {
        if (index >= 0 && index < lines.size()) {
            return lines.get(index).discount;
        }
        throw new Exception("Index out of bounds: " + index);
    }

// package methods

    void addLine(ConfigScope product, Amount price, Amount quantity, Amount discount) {
        // Price comes before quantity here and in the OrderLine constructor, unlike the getter
        // order in the interface.
        OrderLine line = new OrderLine(this, product, price, quantity, discount);
        lines.add(line);
    }
}
