/*
 * Runs the storage's document-id lookup for one contractor and document type and keeps the
 * returned ids in result, for the caller to read once execute() has run.
 */
package unnamed;

/**
 * Finds the ids of a contractor's documents of one type.
 */
class FindDocumentIdsTask extends StorageTask {
    /**
     * Null until execute() has run; then holds whatever findDocumentIds returns.
     */
    ConfigScope[] result;
    private final ConfigScope contractorId;
    /**
     * Passed to the lookup as given; the lookup alone decides its effect.
     */
    private final boolean ignoreAccepted;
    private final int documentType;

    FindDocumentIdsTask(MiniMarketStorage database, ConfigScope contractorId,
            boolean ignoreAccepted, int documentType, ProgressMonitor monitor) {
        super(database, monitor);
        this.contractorId = contractorId;
        this.ignoreAccepted = ignoreAccepted;
        this.documentType = documentType;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.findDocumentIds(contractorId, ignoreAccepted, documentType);
    }
}
