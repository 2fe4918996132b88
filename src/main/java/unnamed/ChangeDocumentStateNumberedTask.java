/*
 * Holds the arguments of one numbered state change of a document and, when execute runs, passes
 * them to the storage's changeDocumentStateNumbered, keeping the string that call returns in
 * result for the caller to read afterwards.
 */
package unnamed;

/**
 * Changes the state of a document and numbers it by a scheme; result holds the number given.
 */
class ChangeDocumentStateNumberedTask extends StorageTask {
    /**
     * Null until execute has returned normally; it stays null when the storage call throws.
     */
    String result;
    private final ConfigScope fromDocumentId;
    private final ConfigScope toDocumentId;
    private final NumberingScheme scheme;
    private final DataList data;
    private final String valuesForNumber;

    ChangeDocumentStateNumberedTask(MiniMarketStorage database, ConfigScope fromDocumentId,
            ConfigScope toDocumentId, NumberingScheme scheme, ProgressMonitor monitor,
            DataList data, String valuesForNumber) {
        super(database, monitor);
        this.fromDocumentId = fromDocumentId;
        this.toDocumentId = toDocumentId;
        this.scheme = scheme;
        this.data = data;
        this.valuesForNumber = valuesForNumber;
    }

    @Override
    void execute() throws DatabaseException {
        result = database.changeDocumentStateNumbered(fromDocumentId, toDocumentId, scheme, data,
                valuesForNumber);
    }
}
