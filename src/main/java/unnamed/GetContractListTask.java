/*
 * Wraps the storage's contract list read, which takes no arguments, in a StorageTask; execute
 * stores the list in result.
 */
package unnamed;

/**
 * Reads the contract documents.
 */
class GetContractListTask extends StorageTask {
    DocumentList result;

    GetContractListTask(MiniMarketStorage database, ProgressMonitor monitor) {
        super(database, monitor);
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getContractList();
    }
}
