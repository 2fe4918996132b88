/*
 * Implements the inventory (stocktake) document editor on top of the delivery document editor,
 * keeping an InventoryTotals object built over the inherited document. One constructor starts from
 * the given settings. The other also restores the issue date and two stored values from a saved
 * record. Long-running work (position import, duplicate-row merge, remnant file import) is handed
 * to task objects that receive this editor and run on a new thread each, so those methods return
 * at once. Totals changes reach registered listeners through notifyTotals unless listenersMuted is
 * set. Printing wraps the totals in an InventoryPrintTable, and saving writes a small DataStruct
 * through documentDao.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

public class InventoryDocumentEditor
        extends DeliveryDocumentEditor
        implements InventoryEditorModel {

    /**
     * When true, notifyTotals drops every totals change instead of passing it to listeners;
     * nothing is queued for later.
     */
    boolean listenersMuted = false;
    private InventoryDocumentView documentView = null;
    /**
     * Receivers of notifyTotals, called in registration order; adding the same listener twice
     * makes it fire twice.
     */
    private ArrayList<InventoryTotalsListener> listeners = new ArrayList<InventoryTotalsListener>();
    private boolean unusedFlag = false;
    /**
     * Kept so saveDocument can read the operator and shift ids; both constructors set it.
     */
    private ShiftInfo shiftInfo;
    /**
     * Created in each constructor only after super(...) has run, so it wraps the document the base
     * class holds.
     */
    InventoryTotals totals;
    /** The positions as the window's table shows them; the imports and the merge fill them. */
    final InventoryLines lines = new InventoryLines(this);
    /**
     * Defaults to false and nothing in this class sets it, so isEditable reports false until other
     * code changes it.
     */
    boolean canEdit = false;

    InventoryDocumentEditor(ConfigScope localizedResources,
            ProductLookup editorSettings,
            RefreshService documentLineBuilder,
            PriceService integerGenerator,
            TaxService pageRenderer,
            ActivityLogger activityLogger,
            CounterService documentDao,
            RateService productLookup,
            VatService customerLookup,
            ClearService currentUser,
            PrinterHolder operatorLookup,
            boolean archiveMode,
            DocumentDao warehouseOptions,
            Printer recipeLookup,
            CustomerSource productRecipeDao,
            TaxPayerSource clipboardManager,
            ShiftInfo shiftInfo,
            boolean warehouseViewMode,
            boolean requiredFields,
            int recentRowHighlightSeconds,
            ShopInfo shopInfo,
            boolean recentRowHighlight,
            DocumentOptions batchStrategy,
            String[] iconUris, DocSettings cellFormatter,
            PaymentPolicy currentRow) {

        // Arguments are forwarded in a different order from this constructor's parameter list
        // (currentRow goes right after shiftInfo), with fixed literals filling the remaining
        // base-class slots.
        super(localizedResources,
                editorSettings,
                documentLineBuilder,
                integerGenerator,
                pageRenderer,
                activityLogger,
                documentDao,
                productLookup,
                customerLookup,
                currentUser,
                operatorLookup,
                archiveMode,
                warehouseOptions,
                recipeLookup,
                productRecipeDao,
                clipboardManager,
                shiftInfo,
                currentRow,
                warehouseViewMode,
                requiredFields,
                true,
                recentRowHighlightSeconds, shopInfo,
                batchStrategy,
                iconUris,
                false,
                cellFormatter,
                false,
                true, null, false);

        totals = new InventoryTotals(this.document);
        this.shiftInfo = shiftInfo;
    }

    InventoryDocumentEditor(DataRecord recentEditedDocument,
            ConfigScope localizedResources,
            ProductLookup editorSettings,
            RefreshService documentLineBuilder,
            PriceService integerGenerator,
            TaxService pageRenderer,
            ActivityLogger activityLogger,
            CounterService documentDao,
            RateService productLookup,
            VatService customerLookup,
            ClearService currentUser,
            PrinterHolder operatorLookup,
            boolean archiveMode,
            DocumentDao warehouseOptions,
            Printer recipeLookup,
            CustomerSource productRecipeDao,
            TaxPayerSource clipboardManager,
            ShopInfo shopInfo,
            boolean requiredFields,
            String[] iconUris,
            ShiftInfo shiftInfo,
            ProgressMonitor doneSignal,
            DocSettings cellFormatter) throws EditorException, DocumentException {

        super(recentEditedDocument, localizedResources,
                editorSettings,
                documentLineBuilder,
                integerGenerator,
                pageRenderer,
                activityLogger,
                documentDao,
                productLookup,
                customerLookup,
                currentUser,
                operatorLookup,
                archiveMode,
                warehouseOptions,
                recipeLookup,
                productRecipeDao,
                clipboardManager,
                shopInfo,
                iconUris,
                doneSignal, cellFormatter, false);

        // Totals must exist before the stored values below are copied into it.
        this.totals = new InventoryTotals(this.document);
        this.shiftInfo = shiftInfo;
        try {
            // The issue date is replaced only when the record has the field and its value is
            // non-null; otherwise the base-class value stays.
            if (recentEditedDocument.hasField("IssueDateTime")) {
                if (recentEditedDocument.getDate("IssueDateTime") != null) {
                    this.document.setIssueDate(Clock.of(recentEditedDocument.getDate("IssueDateTime")));
                }
            }

            // A missing Value1 or Value2 field counts as zero, e.g. a record with only Value1 ends
            // in setValues(Value1, ZERO).
            Amount inStock1 = Amounts.ZERO;
            if (recentEditedDocument.hasField("Value1")) {
                inStock1 = Amounts.of(recentEditedDocument.getDecimal("Value1"));
            }
            Amount inStock2 = Amounts.ZERO;
            if (recentEditedDocument.hasField("Value2")) {
                inStock2 = Amounts.of(recentEditedDocument.getDecimal("Value2"));
            }

            this.totals.setValues(inStock1, inStock2);
        } catch (RuntimeException rzu) {
            // Only the RuntimeException's cause is passed on, so an exception without a cause
            // produces an EditorException with a null cause.
            throw new EditorException(MessagesBundle.getInstance().getString("TInventoryDocumentEditor.blad_podczas_przetwarzania_danych_z_bazy"), rzu.getCause());
        }
    }

    @Override
    public InventoryDocumentView getDocumentView() {
        // The view is created on the first call and the same instance is returned afterwards.
        if (documentView == null) {
            documentView = new InventoryDocumentView(this);
        }
        return documentView;
    }

    @Override
    public Amount hasChangesInStock() {
        return this.totals.getChangesInStock();
    }

    @Override
    public Amount getTotalValue() {
        return this.totals.getTotalValue();
    }

    @Override
    public Amount getTotalStock() {
        return this.totals.getTotalStock();
    }

    @Override
    public void addListener(InventoryTotalsListener listener) {
        listeners.add(listener);
    }

    @Override
    public void confirmAllItems() {
        try {
            boolean requiredRecalc = false;
            // Walks positions from last to first and recalculates after each newly confirmed one.
            // With three positions of which one is unconfirmed, this gives one recalculation and
            // one notifyChanged; if all are already confirmed, neither happens.
            for (int i = document.getPositionCount() - 1; i >= 0; i--) {
                if (!document.isPositionConfirmed(i)) {
                    document.setPositionConfirmed(i, true);
                    document.recalculateTotals();
                    requiredRecalc = true;
                }
            }
            if (requiredRecalc) {
                document.notifyChanged();
            }
        } catch (Exception e) {
            // An exception ends the loop; positions confirmed before it stay confirmed and no
            // change notification is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void removeListener(InventoryTotalsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Callers in this class pass the values in the order changes in stock, total value, total
     * stock.
     */
    public void notifyTotals(Amount inStock1, Amount inStock2, Amount inStock3) {
        if (listenersMuted) {
            return;
        }
        for (InventoryTotalsListener listener : listeners) {
            listener.totalsChanged(inStock1, inStock2, inStock3);
        }
    }

    @Override
    public void startBatchProcessing(ConfigScope[] productId,
            ProgressMonitor progressLog, EndStockMode endStockMode,
            boolean cbxMuteAlerts, boolean cbxCopyEndStock,
            boolean cbxImportPartiesSelected, ActivityLogger activityLogger,
            List<String> productCodesToFilterList, boolean filter,
            boolean skipProductWithNoStockOnInventory) {

        PositionImportTask positionImportTask = new PositionImportTask(
                this, productId, progressLog, endStockMode,
                cbxMuteAlerts, cbxCopyEndStock,
                cbxImportPartiesSelected, activityLogger,
                productCodesToFilterList, filter,
                skipProductWithNoStockOnInventory);
        // Returns as soon as the thread starts; the task reports its progress through progressLog.
        new Thread(positionImportTask).start();
    }

    private PositionSource newPositionSource() {
        return new InventoryPositionSource(this);
    }

    @Override
    public void attachReportSource(PrintService reportViewer,
            String invNumCard, PrintTemplate context, ProgressMonitor progressMonitor,
            PrintVariant featuresOn) throws ReportException {
        try {
            // The report title is invNumCard, then the localized number label, then the document
            // number; any failure is rethrown as a ReportException carrying the original message.
            reportViewer.display(context,
                    new InventoryPrintTable(totals, shopInfo,
                            invNumCard + MessagesBundle.getInstance().getString("TInventoryDocumentEditor.nr") + this.document.getNumber(),
                            featuresOn), false, progressMonitor);
        } catch (Exception ex) {
            throw new ReportException(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isEditable() {
        return canEdit;
    }

    @Override
    public void recalculate() {
        try {
            // Recomputes first so the three values passed to listeners are the fresh ones.
            totals.recalculate();
            notifyTotals(totals.getChangesInStock(), totals.getTotalValue(), totals.getTotalStock());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetTotals() {
        // Zeroes the stored values and then tells listeners, so they see the reset state right
        // away.
        this.totals.setValues(Amounts.ZERO, Amounts.ZERO);
        notifyTotals(totals.getChangesInStock(), totals.getTotalValue(), totals.getTotalStock());
    }

    @Override
    public int getLineCount() {
        return this.document.getItemCount();
    }

    @Override
    public boolean hasDuplicateCodes() {
        try {
            HashSet<String> codeSet = new HashSet<String>();
            // Only confirmed positions are compared, by product code read through the view. For
            // confirmed codes A, B, A the method returns true at the third; an unconfirmed A would
            // be ignored.
            for (int i = 0; i < this.document.getPositionCount(); i++) {
                if (this.document.isPositionConfirmed(i)) {
                    StockLine posValue = this.getDocumentView().getPositionAt(i);
                    StockLine currentPosition = posValue;
                    String currentCode = currentPosition.getProduct().getCode();

                    if (codeSet.contains(currentCode)) {
                        return true;
                    } else {
                        codeSet.add(currentCode);
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // A failure is logged at SEVERE and reported as true, so callers treat it as if
            // duplicates were present.
            this.logger.log(Level.SEVERE,
                    "Błąd przy sprawdzaniu czy są pozycje do zbicia na remanencie: " + e.getMessage(), e);
            return true;
        }

    }

    @Override
    public void startLoad(ProgressMonitor log) {
        // Runs the duplicate-row merge on its own thread; this method does not wait for it.
        DuplicateRowMergeTask task = new DuplicateRowMergeTask(this, log);
        new Thread(task).start();
    }

    @Override
    public PositionSource createPositionSource() throws EditorException {
        PositionSource positionSource;
        try {
            positionSource = newPositionSource();
        } catch (Exception ex) {
            // Wraps only the cause of the failure, not the exception itself.
            throw new EditorException(ex.getMessage(), ex.getCause());
        }
        return positionSource;
    }

    @Override
    public void importRemnantFile(PositionSource remnantFile,
            ArrayList<String> errors, ProgressMonitor progress, boolean useDbAmount) {
        // The errors list is filled by the task while it runs, so it is complete only after the
        // task finishes. When useDbAmount is true the task takes initial quantities from the file
        // entries, and when false from each product record's quantity field.
        RemnantImportTask task = new RemnantImportTask(this, progress, remnantFile, errors, useDbAmount);
        new Thread(task).start();
    }

    @Override
    public ClearService getSettings2() {
        return this.clearService;
    }

    @Override
    public void saveDocument(ProgressMonitor onFinish) throws EditorException {
        // The saved record carries the document id, the operator and shift from shiftInfo, the
        // warehouse id and a fixed IsPending value; any DAO failure becomes an EditorException.
        DataStruct data = new DataStruct();
        data.put("DocId", document.getId());
        data.put("OperatorId", this.shiftInfo.getOperatorId());
        data.put("ShiftId", this.shiftInfo.getShiftId());
        data.put("WarehouseId", warehouseId);
        data.put("IsPending", 0x04);

        try {
            documentDao.save(data, onFinish);
        } catch (Exception ex) {
            throw new EditorException(ex);
        }
    }
}
