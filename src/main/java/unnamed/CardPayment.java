package unnamed;

/**
 * The card payment a document (an order from a customer) was paid with, as its description names
 * it: the id of the card payment service it was paid through, optionally followed by ';' and more
 * text.
 */
class CardPayment {

    private final String description;

    CardPayment(String description) {
        this.description = description;
    }

    /**
     * Whether the description names a card payment service.
     */
    boolean a() {
        // Only the text before the first ';' counts, trimmed, and it must be all digits: "12;visa"
        // names service 12.
        return description != null && description.split(";", 2)[0].trim().matches("\\d+");
    }

    /**
     * The id of the card payment service; throws NumberFormatException when the description names
     * none.
     */
    int b() {
        // Digits beyond the int range throw NumberFormatException even where a() is true.
        return Integer.parseInt(description.split(";", 2)[0].trim());
    }

    /**
     * The description, as it is saved with the document.
     */
    String c() {
        return description;
    }
}
