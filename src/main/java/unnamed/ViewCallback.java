package unnamed;

/**
 * What a delivery view ({@link DeliveryDocumentView}) is given to call back; nothing implements it.
 */
interface ViewCallback {
}
