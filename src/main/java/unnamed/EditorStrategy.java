package unnamed;

/**
 * The rules of editing one kind of document: the sale documents, the store counts (1003) and the
 * price documents (33, 35). It gives the status the document is saved with: the one it holds, or
 * 0 for a new document that holds none.
 */
abstract class EditorStrategy {

    final DeliveryDocument document;
    final DocumentDao documentDao;
    final boolean isNew;

    EditorStrategy(DeliveryDocument document, DocumentDao documentDao, boolean isNew) {
        this.document = document;
        this.documentDao = documentDao;
        this.isNew = isNew;
    }

    DocumentStatus a() {
        // av() is the status the document was loaded or set with (Z(int)); -1 when it has none
        int status = this.document.av();
        // Only a new document without a status gets 0. A loaded one keeps its negative value, so
        // -1 stays -1.
        if (this.isNew && status < 0) {
            status = 0;
        }
        return new DocumentStatus(status);
    }
}
