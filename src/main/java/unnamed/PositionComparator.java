package unnamed;

import java.util.Comparator;

/**
 * The order a stocktaking adds the positions of the products missing from it (PositionImportTask):
 * the product records by name, ignoring case.
 */
class PositionComparator implements Comparator<Object> {

    @Override
    public int compare(Object first, Object second) {
        return name(first).compareToIgnoreCase(name(second));
    }

    private static String name(Object product) {
        // The cast throws ClassCastException for anything that is not a DataRecord.
        DataRecord record = (DataRecord) product;
        // A product with no name text compares as the empty string, so it sorts before every named
        // product.
        return record.hasText("Name") ? record.getString("Name") : "";
    }
}
