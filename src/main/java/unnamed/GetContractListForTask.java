/*
 * Wraps one storage query in a StorageTask: execute asks the storage for the documents of one
 * contract at a usage date and keeps the list in result.
 */
package unnamed;

/**
 * Reads the contract documents of one contract valid on a date.
 */
class GetContractListForTask extends StorageTask {
    DocumentList result;
    private final ConfigScope contractId;
    private final DateFormatter usageDate;

    GetContractListForTask(MiniMarketStorage database, ConfigScope contractId,
            DateFormatter usageDate, ProgressMonitor monitor) {
        super(database, monitor);
        this.contractId = contractId;
        this.usageDate = usageDate;
    }

    @Override
    void execute() throws DatabaseException {
        // Both arguments are passed on unchanged; a DatabaseException from the storage propagates
        // out of execute and leaves result unset.
        result = database.getContractListFor(contractId, usageDate);
    }
}
