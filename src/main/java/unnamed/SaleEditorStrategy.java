package unnamed;

/**
 * The editing rules of sale and delivery documents (all types but 1003, 33 and 35).
 */
class SaleEditorStrategy extends EditorStrategy {

    /**
     * Adds no rules of its own; all editing rules come from EditorStrategy.
     */
    SaleEditorStrategy(DeliveryDocument document, DocumentDao documentDao, boolean isNew) {
        super(document, documentDao, isNew);
    }
}
