package unnamed;

/**
 * The settings of a kind of document over the config they were made from
 * ({@link DeliveryDocumentFactory#createDocumentModel}).
 */
class DocumentModelImpl implements DocSettings {

    /**
     * The config is kept as given and read directly by package code.
     */
    final ModelConfig config;

    DocumentModelImpl(ModelConfig config) {
        this.config = config;
    }
}
