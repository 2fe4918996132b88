package unnamed;

/**
 * How a document is rendered by its printer: with a copy, with a receipt, and in which mode.
 */
interface PrintSpec {

    boolean isWithCopy();

    boolean isWithReceipt();

    /**
     * The mode is an int, whose meaning is left to the document's printer.
     */
    int getMode();
}
