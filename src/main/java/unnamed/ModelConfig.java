package unnamed;

/**
 * The config a kind of document's settings are made from ({@link DeliveryDocumentFactory#createDocumentModel});
 * nothing implements it.
 */
interface ModelConfig {
}
