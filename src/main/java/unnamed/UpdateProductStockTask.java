/*
 * Updates one product's stock, with its measure unit and formulas, through MiniMarketStorage as a
 * StorageTask: the constructor only stores the arguments and the monitor, and execute hands them
 * on unchanged to updateProductStock.
 */
package unnamed;

/**
 * Updates the stock of a product with its measure unit and formulas.
 */
class UpdateProductStockTask extends StorageTask {
    private final DataRecord product;
    private final DataRecord measureUnit;
    private final DataRecord[] formulas;
    private final int countersGroupId;
    private final DataArray params;

    UpdateProductStockTask(MiniMarketStorage database, DataRecord product, DataRecord measureUnit,
            DataRecord[] formulas, int countersGroupId, DataArray params, ProgressMonitor monitor) {
        super(database, monitor);
        this.product = product;
        this.measureUnit = measureUnit;
        this.formulas = formulas;
        this.countersGroupId = countersGroupId;
        this.params = params;
    }

    @Override
    void execute() throws DatabaseException {
        // A DatabaseException from the storage is not caught here; it leaves execute to its
        // caller.
        database.updateProductStock(product, measureUnit, formulas, countersGroupId, params);
    }
}
