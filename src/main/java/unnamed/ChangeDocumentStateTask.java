/*
 * Holds a document, a period from startDate to endDate and a summary flag, and on execute passes
 * them unchanged to the storage's changeDocumentState; nothing from the call is kept, and a
 * failure leaves as the DatabaseException that execute throws.
 */
package unnamed;

/**
 * Changes the state of a document for a period.
 */
class ChangeDocumentStateTask extends StorageTask {
    private final ConfigScope documentId;
    private final DateFormatter startDate;
    private final DateFormatter endDate;
    private final boolean summary;

    ChangeDocumentStateTask(MiniMarketStorage database, ConfigScope documentId,
            DateFormatter startDate, DateFormatter endDate, boolean summary,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.documentId = documentId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.summary = summary;
    }

    @Override
    void execute() throws DatabaseException {
        database.changeDocumentState(documentId, startDate, endDate, summary);
    }
}
