package unnamed;

/**
 * The values a document number is built from with its type's number template
 * (NumberFormatter.a(template, context)): the next number of the counter, the date, the POS and
 * shop numbers, and the customer's document number.
 */
class NumberContext {

    private int number;
    private int counter;
    private DateFormatter date;
    private Integer posNumber;
    private String shopNumber;
    /**
     * Unset int fields stay 0 and the formatter prints them as 0; unset posNumber and shopNumber
     * stay null and print as nothing.
     */
    private int variant;
    private String customerDocumentNumber = "";

    /** Sets the document's number. */
    void a(int number) {
        this.number = number;
    }

    /** Sets the counter value the number was taken from. */
    void b(int counter) {
        this.counter = counter;
    }

    /** Sets the document's date. */
    void a(DateFormatter date) {
        this.date = date;
    }

    /** Sets the POS number. */
    void a(Integer posNumber) {
        // An int argument binds to a(int) and sets the number instead; pass an Integer, e.g.
        // a(Integer.valueOf(3)).
        this.posNumber = posNumber;
    }

    /** Sets the shop number. */
    void d(String shopNumber) {
        this.shopNumber = shopNumber;
    }

    /** Sets the number's variant (0 for the plain one). */
    void c(int variant) {
        this.variant = variant;
    }

    /** Sets the customer's own number of the document. */
    void b(String customerDocumentNumber) {
        this.customerDocumentNumber = customerDocumentNumber;
    }

    int getNumber() {
        return number;
    }

    int getCounter() {
        return counter;
    }

    DateFormatter getDate() {
        return date;
    }

    Integer getPosNumber() {
        return posNumber;
    }

    String getShopNumber() {
        return shopNumber;
    }

    int getVariant() {
        return variant;
    }

    String getCustomerDocumentNumber() {
        return customerDocumentNumber;
    }
}
