package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.CampaignLine;
import pl.com.galnolix.pos72db.ProductReference;

/**
 * The local database of the mini-market: catalogue records (categories, assortments, measure
 * units, VAT rates, barcode and customer card formats, discount levels), customers, documents,
 * counters, formulas and stock. ThreadedMiniMarketDatabase calls it, mostly from its worker tasks.
 * Records go in and out as DataRecords; a save returns the record as stored. The implementation
 * is registered with {@link #register(Factory)} and opened with {@link #create}.
 */
public interface MiniMarketStorage {

    /**
     * Opens the storage.
     */
    interface Factory {
        /**
         * Gets create's arguments unchanged; note the backup configuration comes before the main
         * one.
         */
        MiniMarketStorage create(DatabaseConfig backupConfig, DatabaseConfig mainConfig,
                DatabaseConfig ioConfig, ConnectionControl connectionControl, IdConverter converter,
                boolean readOnly, String storageName, boolean autoReconnect, int connectionTimer)
                throws DatabaseException;
    }

    /**
     * Sets the implementation {@link #create} opens.
     */
    static void register(Factory factory) {
        // Registering again replaces the factory used by later create calls.
        Registry.factory = factory;
    }

    /**
     * Opens the storage on the main, backup and io database configurations with the registered
     * implementation.
     *
     * @throws DatabaseException the storage cannot be opened
     */
    static MiniMarketStorage create(DatabaseConfig backupConfig, DatabaseConfig mainConfig,
            DatabaseConfig ioConfig, ConnectionControl connectionControl, IdConverter converter,
            boolean readOnly, String storageName, boolean autoReconnect, int connectionTimer)
            throws DatabaseException {
        // Until register has run, factory is null and this throws NullPointerException.
        return Registry.factory.create(backupConfig, mainConfig, ioConfig, connectionControl,
                converter, readOnly, storageName, autoReconnect, connectionTimer);
    }

    /**
     * Holds the registered implementation.
     */
    final class Registry {
        /**
         * An interface's own fields are constants, so the replaceable factory lives in this nested
         * class; volatile lets a registration made on one thread be seen by create on another.
         */
        private static volatile Factory factory;

        private Registry() {
        }
    }

    // --- the storage itself

    DbConnection getConnection();

    void applyAccountSettings(AccountSettings settings);

    void addListener(ChangeListener2 listener);

    void setActive(boolean active);

    void close();

    // --- catalogue

    DataRecord saveCategory(DataRecord category) throws DatabaseException;

    void deleteCategory(ConfigScope categoryId) throws DatabaseException;

    /**
     * Like every save here, returns the record as stored; go on with the returned record, not the
     * argument.
     */
    DataRecord saveAssortment(DataRecord assortment) throws DatabaseException;

    void deleteAssortment(ConfigScope assortmentId) throws DatabaseException;

    DataRecord getAssortment(ConfigScope assortmentId) throws DatabaseException;

    /**
     * All assortment records; the caller closes the cursor.
     */
    RecordCursor listAssortments() throws DatabaseException;

    /**
     * @throws ReadFailedException the product's record cannot be read
     */
    DataRecord getProduct(ConfigScope productId) throws DatabaseException, ReadFailedException;

    /**
     * Finds the product by its reference data rather than by id.
     */
    DataRecord getProductByData(ProductReference reference) throws DatabaseException;

    void setVisibilityLevel(ConfigScope productId, int visibilityLevel) throws DatabaseException;

    void updateLimitName(ConfigScope limitId, String limitName) throws DatabaseException;

    DataRecord saveMeasureUnit(DataRecord measureUnit) throws DatabaseException;

    void deleteMeasureUnit(ConfigScope measureUnitId) throws DatabaseException;

    DataRecord getMeasureUnit(ConfigScope measureUnitId) throws DatabaseException;

    DataRecord saveVatRate(DataRecord vatRate) throws DatabaseException;

    void deleteVatRate(ConfigScope vatRateId) throws DatabaseException;

    DataRecord getVatRate(ConfigScope vatRateId) throws DatabaseException;

    /**
     * The VAT rate valid on the date, or null when none is.
     */
    DataRecord getVatRateFor(DateFormatter date, ConfigScope vatRateId) throws DatabaseException;

    DataRecord saveBarcodeFormat(DataRecord barcodeFormat) throws DatabaseException;

    void deleteBarcodeFormat(ConfigScope barcodeFormatId) throws DatabaseException;

    DataRecord saveCustomerCardFormat(DataRecord customerCardFormat) throws DatabaseException;

    void deleteCustomerCardFormat(ConfigScope customerCardFormatId) throws DatabaseException;

    DataRecord saveDiscountLevel(DataRecord discountLevel) throws DatabaseException;

    void deleteDiscountLevel(ConfigScope discountLevelId) throws DatabaseException;

    DataRecord getDiscountLevel(ConfigScope discountLevelId) throws DatabaseException;

    void deleteCustomer(ConfigScope customerId) throws DatabaseException;

    ArrayList<Formula> getFormulas() throws DatabaseException;

    ArrayList<FormulaItem> getFormulaItems(ConfigScope formulaId) throws DatabaseException;

    // --- documents

    DataRecord saveDocument(DataRecord document) throws DatabaseException;

    /**
     * The document header and its lines go to storage in one call.
     */
    DataRecord saveDocumentWithLines(DataRecord document, ArrayList<DocumentLine> lines)
            throws DatabaseException;

    /**
     * Delivery, debt, account, card, company and campaign lines all go with the invoice in this
     * one call.
     */
    DataRecord saveInvoice(DataRecord invoice, ArrayList<DocumentLine> lines, DataRecord delivery,
            DataRecord debt, DataRecord account, ConfigScope customerCardId, ConfigScope companyId,
            List<CampaignLine> campaignLines) throws DatabaseException;

    DataRecord writeDocument(DataRecord document) throws DatabaseException;

    /**
     * Returns the accepted document's record as stored, to be used in place of the argument.
     */
    DataRecord acceptDocument(DataRecord document) throws DatabaseException;

    /**
     * Accepts a stocktaking document.
     *
     * @param cancel the monitor whose cancelling stops the acceptance
     * @throws ReadFailedException a record of the stocktaking cannot be read
     */
    DataRecord acceptInventory(DataRecord inventory, ProgressMonitor cancel)
            throws DatabaseException, ReadFailedException;

    DataRecord getDocument(ConfigScope documentId) throws DatabaseException;

    DataRecord getRecipeDocument(ConfigScope recipeId) throws DatabaseException;

    DataRecord getContractDocument(ConfigScope contractId) throws DatabaseException;

    DataRecord getDeliveryDocument(ConfigScope deliveryId) throws DatabaseException;

    DataRecord loadDeliveryDocument(ConfigScope deliveryId) throws DatabaseException;

    DataRecord getDeliveryDocumentByNumber(String number) throws DatabaseException;

    List<DataRecord> getDeliveryDocuments(DeliveryQuery query) throws DatabaseException;

    /**
     * types lists the document types to include; accepted is boxed and so can hold null, unlike
     * onlyAccepted.
     */
    DocumentList getDocumentList(int[] types, DateFormatter dateFrom, DateFormatter dateTo,
            boolean onlyAccepted, ListFilter filter, ConfigScope contractorId, Integer accepted,
            ListOptions options) throws DatabaseException;

    DocumentList getDocumentListByType(int documentType, DateFormatter dateFrom,
            DateFormatter dateTo, ListFilter filter, ConfigScope contractorId, ListOptions options)
            throws DatabaseException;

    /**
     * Takes plain int ids, not ConfigScope values like the rest of the interface.
     */
    DocumentList getDocumentListByIds(int[] ids) throws DatabaseException;

    /**
     * count limits how many of the latest imported documents are listed.
     */
    DocumentList getLastImportDocuments(int count) throws DatabaseException;

    DocumentList getContractList() throws DatabaseException;

    DocumentList getContractListFor(ConfigScope contractId, DateFormatter usageDate)
            throws DatabaseException;

    /**
     * ignoreAccepted and documentType narrow the contractor's documents whose ids are returned.
     */
    ConfigScope[] findDocumentIds(ConfigScope contractorId, boolean ignoreAccepted,
            int documentType) throws DatabaseException;

    void changeDocumentState(ConfigScope documentId, DateFormatter startDate,
            DateFormatter endDate, boolean summary) throws DatabaseException;

    /**
     * @return the number the document was given
     */
    String changeDocumentStateNumbered(ConfigScope fromDocumentId, ConfigScope toDocumentId,
            NumberingScheme scheme, DataList data, String valuesForNumber) throws DatabaseException;

    void resetDocumentState(ConfigScope documentId) throws DatabaseException;

    void setDocumentStatus(ConfigScope documentId, int status) throws DatabaseException;

    // --- counters and stock

    int getDocumentCounter(int counterId, DateFormatter date) throws DatabaseException;

    String getDocumentCounterName(int counterId) throws DatabaseException;

    /**
     * Takes no counter id, unlike getDocumentCounter and setStockCounter.
     */
    int getNextDocumentNumber() throws DatabaseException;

    /**
     * All four arguments are boxed; the number is passed both as an Integer and as text.
     */
    void setDocumentNumber(Integer counterId, Integer documentId, Integer documentNumber,
            String documentNumberString) throws DatabaseException;

    void setStockCounter(int counterId, DateFormatter date, int value) throws DatabaseException;

    /**
     * @return the record of the document the stock went to
     */
    DataRecord transferStock(ConfigScope fromDocumentId, ConfigScope toDocumentId,
            ConfigScope deliveryId, DataList targetNumbers, int expectedStatus)
            throws DatabaseException;

    /**
     * The product, its measure unit, formulas, counters group and params go together in one call.
     */
    void updateProductStock(DataRecord product, DataRecord measureUnit, DataRecord[] formulas,
            int countersGroupId, DataArray params) throws DatabaseException;

    /**
     * Recalculates the stock levels, reporting progress on the monitor.
     */
    void repairStockLevels(ProgressMonitor monitor) throws DatabaseException;
}
