/*
 * A gateway task: execute hands the pickup scope, fixed at construction, to the owner's source and
 * returns the partial pickup read as a document.
 */
package unnamed;

/**
 * Reads a partial pickup as a document.
 */
class PartialReceiptDocumentFetchTask extends PremiumTask<PartialReceiptDocument> {
    private final ConfigScope pickup;

    PartialReceiptDocumentFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope pickup) {
        super(owner, monitor);
        this.pickup = pickup;
    }

    @Override
    PartialReceiptDocument execute() throws DatabaseException {
        return owner.source.readPartialReceiptDocument(pickup);
    }
}
