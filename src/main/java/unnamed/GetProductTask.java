package unnamed;

/**
 * Reads one product record; a record that cannot be read goes to readError.
 */
class GetProductTask extends StorageTask {
    DataRecord result;
    private final ConfigScope productId;

    GetProductTask(MiniMarketStorage database, ConfigScope productId, ProgressMonitor monitor) {
        super(database, monitor);
        this.productId = productId;
    }

    /**
     * Declares ReadFailedException besides DatabaseException, so callers of execute must handle
     * both.
     */
    @Override
    void execute() throws DatabaseException, ReadFailedException {
        result = database.getProduct(productId);
    }
}
