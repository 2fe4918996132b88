package unnamed;

/**
 * Where a document's window picks the tax payer (the buyer) of the document from; the editor
 * hands it to the document's views.
 */
interface TaxPayerSource {
}
