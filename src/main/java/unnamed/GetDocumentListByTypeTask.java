/*
 * Wraps a filtered document list read in a StorageTask: the constructor holds the type, the date
 * range, the filter, the contractor and the list options, and execute hands all of them to the
 * storage in one call, keeping the list in result.
 */
package unnamed;

/**
 * Reads the documents of one type between two dates.
 */
class GetDocumentListByTypeTask extends StorageTask {
    DocumentList result;
    private final int documentType;
    private final DateFormatter dateFrom;
    private final DateFormatter dateTo;
    private final ListFilter filter;
    private final ConfigScope contractorId;
    private final ListOptions options;

    /**
     * The monitor comes fifth, between the dates and the filter, and goes only to StorageTask;
     * every other argument is kept for execute.
     */
    GetDocumentListByTypeTask(MiniMarketStorage database, int documentType, DateFormatter dateFrom,
            DateFormatter dateTo, ProgressMonitor monitor, ListFilter filter,
            ConfigScope contractorId, ListOptions options) {
        super(database, monitor);
        this.documentType = documentType;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.filter = filter;
        this.contractorId = contractorId;
        this.options = options;
    }

    @Override
    void execute() throws DatabaseException {
        // The arguments go in the storage's order, which differs from the constructor's because
        // the monitor is left out.
        result = database.getDocumentListByType(documentType, dateFrom, dateTo, filter,
                contractorId, options);
    }
}
