package unnamed;

/**
 * One row of a remnant file ({@link PositionSource}).
 */
interface PositionEntry {

    /**
     * The product code of the row. A row that can't be read throws instead of returning a code.
     */
    String getCode() throws PositionSourceException;

    /** The quantity counted. */
    Amount getQuantity() throws PositionSourceException;

    /** The stock the file gives the product (its stock when exported). */
    Amount getInitialQuantity() throws PositionSourceException;
}
