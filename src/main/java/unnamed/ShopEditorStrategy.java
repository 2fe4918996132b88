package unnamed;

/**
 * The editing rules of store counts (type 1003).
 */
class ShopEditorStrategy extends EditorStrategy {

    ShopEditorStrategy(DeliveryDocument document, DocumentDao documentDao, boolean isNew) {
        // All editing rules come from the base strategy; nothing is overridden here.
        super(document, documentDao, isNew);
    }
}
