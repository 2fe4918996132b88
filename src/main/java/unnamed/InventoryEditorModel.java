package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A stocktaking document being edited ({@link InventoryDocumentEditor}): its positions with the
 * running totals of the count (listeners are told each change), the imports and the merge that
 * fill it on threads of their own, its printout and its acceptance into the storage.
 */
interface InventoryEditorModel extends EditableDocument {

    /** The value of the variance of the count (surplus less shortage). */
    Amount hasChangesInStock();

    /** The value of the counted quantities. */
    Amount getTotalValue();

    /** The value of the stock before the count. */
    Amount getTotalStock();

    /**
     * Listeners are told on each recalculation, which may run on a job's own thread.
     */
    void addListener(InventoryTotalsListener listener);

    /**
     * A listener removed here stops hearing about the totals.
     */
    void removeListener(InventoryTotalsListener listener);

    /** Marks every position confirmed. */
    void confirmAllItems();

    /** Adds the positions of the products missing from the document (PositionImportTask). */
    void startBatchProcessing(ConfigScope[] productId, ProgressMonitor progressLog, EndStockMode endStockMode,
            boolean cbxMuteAlerts, boolean cbxCopyEndStock, boolean cbxImportPartiesSelected,
            ActivityLogger activityLogger, List<String> productCodesToFilterList, boolean filter,
            boolean skipProductWithNoStockOnInventory);

    /** Prints the stocktaking (InventoryPrintTable) on the printer with the template. */
    void attachReportSource(PrintService reportViewer, String invNumCard, PrintTemplate context,
            ProgressMonitor progressMonitor, PrintVariant featuresOn) throws ReportException;

    boolean isEditable();

    /** Recalculates the totals and tells the listeners. */
    void recalculate();

    void resetTotals();

    /**
     * The number of positions on the document.
     */
    int getLineCount();

    /** Whether two confirmed positions have one code (they can be merged). */
    boolean hasDuplicateCodes();

    /** Merges the selected positions of one product (DuplicateRowMergeTask). */
    void startLoad(ProgressMonitor log);

    /** The remnant file of the stocktaking terminal ({@link InventoryPositionSource}). */
    PositionSource createPositionSource() throws EditorException;

    /** Adds a position for each row of the remnant file (RemnantImportTask). */
    void importRemnantFile(PositionSource remnantFile, ArrayList<String> errors, ProgressMonitor progress,
            boolean useDbAmount);

    /** What the editor refreshes its view by. */
    ClearService getSettings2();

    /** Accepts the stored stocktaking: the stock becomes the counted quantities. */
    void saveDocument(ProgressMonitor onFinish) throws EditorException;
}
