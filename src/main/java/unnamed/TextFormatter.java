package unnamed;

/**
 * Turns a document's codes into the texts its window shows.
 */
final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * The sale type a receipt's invoice is made for, as text; empty when the document has none
     * (a negative code).
     */
    static String a(int saleType) {
        // Zero and positive codes are shown as plain digits: 3 gives "3".
        return saleType < 0 ? "" : String.valueOf(saleType);
    }
}
