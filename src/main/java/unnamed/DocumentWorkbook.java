package unnamed;

/**
 * A workbook of a stored document ({@link DeliveryDocumentFactory#createDeliveryWorkbookFromRecord}).
 */
interface DocumentWorkbook {
}
