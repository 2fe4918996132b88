/*
 * Wraps one storage read in a StorageTask: execute fetches the contract document for the given id
 * and keeps it in result for the caller.
 */
package unnamed;

/**
 * Reads one contract document.
 */
class GetContractDocumentTask extends StorageTask {
    /**
     * Null until execute has run.
     */
    DataRecord result;
    private final ConfigScope contractId;

    GetContractDocumentTask(MiniMarketStorage database, ConfigScope contractId,
            ProgressMonitor monitor) {
        super(database, monitor);
        this.contractId = contractId;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getContractDocument(contractId);
    }
}
