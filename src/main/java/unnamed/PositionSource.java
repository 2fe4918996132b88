package unnamed;

/**
 * The rows of a stocktaking terminal's remnant file: a product code with the quantity counted.
 */
interface PositionSource {

    int getEntryCount();

    /**
     * A row that doesn't hold a code and quantities throws instead of returning an entry.
     */
    PositionEntry getEntry(int index) throws PositionSourceException;
}
