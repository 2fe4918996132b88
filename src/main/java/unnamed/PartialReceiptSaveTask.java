package unnamed;

/**
 * Saves a partial pickup of cash; the result is the id it was saved under.
 */
class PartialReceiptSaveTask extends PremiumTask<ConfigScope> {
    private final DataRecord info;

    PartialReceiptSaveTask(PremiumDataGateway owner, ProgressMonitor monitor, DataRecord info) {
        super(owner, monitor);
        this.info = info;
    }

    @Override
    ConfigScope execute() throws DatabaseException {
        // The task's result is the id the source returns; the record passed in is not updated with
        // it.
        return owner.source.savePartialReceipt(info);
    }
}
