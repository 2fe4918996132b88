package unnamed;

/**
 * The editing rules of price documents (types 33 and 35).
 */
class PriceEditorStrategy extends EditorStrategy {

    PriceEditorStrategy(DeliveryDocument document, DocumentDao documentDao, boolean isNew) {
        // This adds nothing to EditorStrategy; all of the rules are the base class's.
        super(document, documentDao, isNew);
    }
}
