package unnamed;

/**
 * The counted quantity a position of a product missing from the stocktaking gets
 * (PositionImportTask): zero, or its stock where that is above zero.
 */
enum EndStockMode {
    /** Every added position is counted as zero. */
    StanKoncowyZerowy,
    /** An added position keeps its stock as counted; a stock of zero or below counts as zero. */
    StanKoncowyZerujeTylkoUjemne
}
