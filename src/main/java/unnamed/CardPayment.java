package unnamed;

/**
 * The card payment a document was paid with, as its description names it.
 */
class CardPayment {

    private final String description;

    CardPayment(String description) {
        this.description = description;
    }
}
