/*
 * Tells which kind of e-document a fiscal document carries.
 */
package unnamed;

enum DocumentType {
    eReceipt,
    eInvoice
}
