package unnamed;

/**
 * The full view of a delivery document for its window: the document, the view its header is
 * shown in, where its customer and tax payer are picked from, the log and the document handler.
 */
class EditorDocumentView implements DocumentView {

    /**
     * All fields are set once by the constructor; this view holds no logic of its own.
     */
    final DeliveryDocument document;
    final Printer headerView;
    final CustomerSource customerSource;
    final TaxPayerSource taxPayerSource;
    final ActivityLogger logger;
    /**
     * Only the full view has this handler, which reapplies the VAT rates when the delivery date
     * changes.
     */
    final EditorDocumentHandler documentHandler;

    EditorDocumentView(DeliveryDocument document, Printer headerView, CustomerSource customerSource, TaxPayerSource taxPayerSource, ActivityLogger logger, EditorDocumentHandler documentHandler) {
        this.document = document;
        this.headerView = headerView;
        this.customerSource = customerSource;
        this.taxPayerSource = taxPayerSource;
        this.logger = logger;
        this.documentHandler = documentHandler;
    }
}
