package unnamed;

/**
 * What a document is printed with: the form template, the title printed on it, and whether the
 * payment forms the document does not use are printed too.
 */
class PrintSource {

    private final PrintTemplate template;
    private final String title;
    private final boolean printUnusedPaymentTypes;

    /**
     * The three values are set once, here; d(), k() and m() return them.
     */
    PrintSource(PrintTemplate template, String title, boolean printUnusedPaymentTypes) {
        this.template = template;
        this.title = title;
        this.printUnusedPaymentTypes = printUnusedPaymentTypes;
    }

    /** The title printed on the form. */
    String d() {
        return title;
    }

    /** Whether the payment forms the document does not use are printed too. */
    boolean k() {
        return printUnusedPaymentTypes;
    }

    /** The form template. */
    PrintTemplate m() {
        return template;
    }
}
