/*
 * Wraps a document list read over several types in a StorageTask: types, date range, accepted-only
 * switch, filter, contractor, accepted state and list options are kept by the constructor and all
 * passed to the storage by execute, which keeps the list in result.
 */
package unnamed;

/**
 * Reads the documents of the given types between two dates.
 */
class GetDocumentListTask extends StorageTask {
    DocumentList result;
    /**
     * Held by reference, like the other arguments, so the storage sees the array as it is when
     * execute runs.
     */
    private final int[] types;
    private final DateFormatter dateFrom;
    private final DateFormatter dateTo;
    /**
     * Both onlyAccepted and the Integer accepted, which may be null, are passed to the storage
     * unchanged; this class does not reconcile them.
     */
    private final boolean onlyAccepted;
    private final ListFilter filter;
    private final ConfigScope contractorId;
    private final Integer accepted;
    private final ListOptions options;

    /**
     * The monitor sits sixth, between onlyAccepted and the filter; it goes to StorageTask and not
     * into the storage call.
     */
    GetDocumentListTask(MiniMarketStorage database, int[] types, DateFormatter dateFrom,
            DateFormatter dateTo, boolean onlyAccepted, ProgressMonitor monitor, ListFilter filter,
            ConfigScope contractorId, Integer accepted, ListOptions options) {
        super(database, monitor);
        this.types = types;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.onlyAccepted = onlyAccepted;
        this.filter = filter;
        this.contractorId = contractorId;
        this.accepted = accepted;
        this.options = options;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.getDocumentList(types, dateFrom, dateTo, onlyAccepted, filter,
                contractorId, accepted, options);
    }
}
