package unnamed;

/**
 * The simple view of a delivery document for its window: like {@link EditorDocumentView}, without
 * the document handler.
 */
class EditorSimpleDocumentView implements DocumentView {

    /**
     * These fields are set once by the constructor. There is no document handler, so this view
     * never reapplies VAT rates.
     */
    final DeliveryDocument document;
    final Printer headerView;
    final CustomerSource customerSource;
    final TaxPayerSource taxPayerSource;
    final ActivityLogger logger;

    EditorSimpleDocumentView(DeliveryDocument document, Printer headerView, CustomerSource customerSource, TaxPayerSource taxPayerSource, ActivityLogger logger) {
        this.document = document;
        this.headerView = headerView;
        this.customerSource = customerSource;
        this.taxPayerSource = taxPayerSource;
        this.logger = logger;
    }
}
