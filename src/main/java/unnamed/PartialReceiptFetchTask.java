/*
 * A gateway task whose execute passes the pickup scope, fixed at construction, to the owner's
 * source and returns the partial pickup it reads.
 */
package unnamed;

/**
 * Reads a partial pickup by id.
 */
class PartialReceiptFetchTask extends PremiumTask<PartialReceipt> {
    private final ConfigScope pickup;

    PartialReceiptFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope pickup) {
        super(owner, monitor);
        this.pickup = pickup;
    }

    @Override
    PartialReceipt execute() throws DatabaseException {
        return owner.source.readPartialReceipt(pickup);
    }
}
