package unnamed;

/**
 * How a document header's customer picker looks a customer up by code or barcode
 * ({@link CustomerProperty#loadByCode}); the picker passes it on unread.
 */
enum LookupMode {
}
