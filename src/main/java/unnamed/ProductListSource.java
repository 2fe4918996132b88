package unnamed;

/**
 * Products that the product list editor edits.
 */
public interface ProductListSource extends RecordTable {
}
