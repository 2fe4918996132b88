package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.galnolix.pos72db.ArticleEntry;
import pl.com.galnolix.pos72db.DictionaryItem;

/**
 * The program's data source: parameters and settings, customers, products, categories, codes,
 * currencies and documents, read from and written to the database as records. Readers that keep a
 * copy of some kind of data register a {@link ChangeListener2} for it.
 */
public interface ConfigDataSource {

    // --- state and change listeners

    boolean isReady();

    boolean isActive();

    boolean isConnected();

    boolean isConfigured();

    /**
     * Unlike the other state queries, this one declares DatabaseException and
     * ServiceUnavailableException, so a caller must handle both.
     */
    boolean isAvailable(ProgressMonitor monitor) throws DatabaseException, ServiceUnavailableException;

    /**
     * Whether this data source serves data of the kind.
     */
    boolean isEnabled(DataKind kind);

    /**
     * The interface declares no way to remove a listener once it is added.
     */
    void addListener(ChangeListener2 listener);

    // --- parameters and settings

    /**
     * A parameter of the section on the default connection.
     */
    String readParameter(String section, String key) throws DatabaseException;

    /**
     * Reads on an explicit connection; the two-argument overload above reads the default
     * connection.
     */
    String readParameter(String connection, String section, String key) throws DatabaseException;

    String readParameterFromStore(String connection, String section, String key) throws DatabaseException;

    /**
     * The overload with a connection has no overwrite flag; the overload without a connection
     * takes one.
     */
    void writeParameter(String connection, String section, String key, String value) throws DatabaseException;

    void writeParameter(String section, String key, String value, boolean overwrite) throws DatabaseException;

    /**
     * Configuration values are keyed by a ConfigScope instead of a connection name;
     * deleteConfigParameter and deleteConfigParameters remove them.
     */
    String readConfigValue(ConfigScope scope, String section, String key) throws DatabaseException;

    void writeConfigValue(ConfigScope scope, String section, String key, String value) throws DatabaseException;

    /**
     * readValue, writeValue and deleteValue take neither a connection nor a scope.
     */
    String readValue(String section, String key) throws DatabaseException;

    void writeValue(String section, String key, String value, boolean overwrite) throws DatabaseException;

    /**
     * Declares only DatabaseException, while the parameter and configuration deletes below also
     * declare LookupException.
     */
    void deleteValue(String section, String key) throws DatabaseException;

    /**
     * Deletes the parameter of the section on the connection.
     */
    void deleteParameter(String connection, String section, String key) throws DatabaseException, LookupException;

    /**
     * Deletes the parameter of the section on every connection.
     */
    void deleteParameters(String connection, String section, String key) throws DatabaseException, LookupException;

    /**
     * Deletes the configuration value of the section for the scope.
     */
    void deleteConfigParameter(ConfigScope scope, String section, String key) throws DatabaseException, LookupException;

    /**
     * Deletes the configuration value of the section for every scope.
     */
    void deleteConfigParameters(ConfigScope scope, String section, String key) throws DatabaseException, LookupException;

    boolean exists(String name) throws DatabaseException;

    RecordCursor query(String connection, String[] primaryKey) throws DatabaseException;

    RecordCursor loadPrimaryRoot() throws DatabaseException;

    RecordCursor loadSecondaryRoot() throws DatabaseException;

    // --- workstations (ParameterGateway)

    /**
     * The groups of cash desks (table CashDeskGroup), the inactive ones too when includeInactive.
     */
    RecordCursor listCashDeskGroups(boolean includeInactive) throws DatabaseException;

    /**
     * Stores the request to the stations about the configuration of the name.
     */
    void requestRefresh(String name, ConfigRefreshRequest request) throws DatabaseException, LookupException;

    // --- customers and discount levels

    /**
     * Whether an active customer has an active card with the code.
     */
    boolean customerExists(String customerNumber) throws DatabaseException;

    /**
     * The customers with the ids (CustomerId, Name, Nip); ids with no customer are left out.
     */
    CustomerSummary[] readRecordsByIds(int[] customerIds) throws DatabaseException;

    /**
     * Every stored customer's CustomerId and LastUpdate.
     */
    RecordInfo[] getRecordInfos() throws DatabaseException;

    /**
     * findConfigScope, countScopeAccounts, getValidityDate and findValidityRecords all key on the
     * same customerNumber string that readRecord(String, boolean) takes as a card code.
     */
    ConfigScope findConfigScope(String customerNumber) throws DatabaseException;

    ConfigScope resolveScope(ConfigScope scope) throws DatabaseException;

    ConfigScope findScopeByExtId(String externalId) throws DatabaseException;

    int countScopeAccounts(String customerNumber) throws DatabaseException;

    DateFormatter getValidityDate(String customerNumber) throws DatabaseException;

    ArrayList<DataRecord> findValidityRecords(String customerNumber) throws DatabaseException;

    /**
     * The customer of the card code.
     *
     * @throws BusinessException the card is out of its dates or its account is inactive
     */
    DataRecord readRecord(String customerNumber, boolean includeInactive) throws DatabaseException, BusinessException;

    /**
     * Whether the customer card with the code is suspended; throws when no valid card has the code.
     */
    boolean isCardSuspended(String cardCode) throws DatabaseException;

    /**
     * readRecordByScope and readRecordFromScope both take the customer's ConfigScope; only the
     * first one has the withAccounts switch.
     */
    DataRecord readRecordByScope(ConfigScope customer, boolean withAccounts) throws DatabaseException;

    DataRecord readRecordFromScope(ConfigScope customer) throws DatabaseException;

    DataRecord findRecord(String customerNumber) throws DatabaseException;

    /**
     * findRecordsByKey can include inactive customers; findRecordsByName has no such switch.
     */
    DataRecord[] findRecordsByKey(String key, boolean includeInactive) throws DatabaseException;

    DataRecord[] findRecordsByName(String name) throws DatabaseException;

    List<DataRecord> listScopes(boolean withAccounts) throws DatabaseException;

    /**
     * Saving and deleting a customer also declare LookupException; the discount level methods
     * below declare only DatabaseException.
     */
    DataRecord writeScope(DataRecord customer) throws DatabaseException, LookupException;

    void deleteScope(ConfigScope customer) throws DatabaseException, LookupException;

    DataRecord readDiscountScope(ConfigScope discountLevel) throws DatabaseException;

    DataRecord writeDiscountScope(DataRecord discountLevel) throws DatabaseException;

    void deleteDiscountScope(ConfigScope discountLevel) throws DatabaseException;

    String[] getVoivodeshipNames() throws DatabaseException;

    DataList getDataList() throws DatabaseException;

    /**
     * getPosNumber, getMapByType and getStockState declare no checked exception, unlike the other
     * reads here.
     */
    Integer getPosNumber();

    /**
     * Dictionary entries of the type, by key.
     */
    Map<String, DictionaryItem> getMapByType(int dictionaryType);

    // --- products and categories

    DataRecord readRecord(ConfigScope product) throws DatabaseException;

    /**
     * Reads many products at once. The readRecord overloads share one name:
     * readRecord(ConfigScope) reads a product, while readRecord(String, boolean) reads a customer
     * by card code. The argument types decide which is called.
     */
    RecordCursor readRecords(List<ConfigScope> products) throws DatabaseException;

    /**
     * Finds products by external id; customers are found by findScopeByExtId.
     */
    ConfigScope findIdByExternalId(String externalId) throws DatabaseException;

    /**
     * Attributes are keyed by the plain int product id, not by a ConfigScope.
     */
    HashMap<String, String> readAttributes(int productId) throws DatabaseException;

    void writeAttributes(int productId, HashMap<String, String> attributes) throws DatabaseException;

    /**
     * How the sale treats the stock of products; NO when not set.
     */
    StockState getStockState();

    /**
     * The stored measure unit; null when there is none with the key.
     */
    DataRecord read(ConfigScope measureUnit) throws DatabaseException;

    /**
     * The products of the article.
     */
    ArrayList<ArticleEntry> readEntriesByArticle(int articleId) throws DatabaseException;

    /**
     * The products of the article; empty when it has none.
     */
    ConfigScope[] findProductsByArticle(int articleId) throws DatabaseException;

    /**
     * The products with the barcode.
     *
     * @throws DatabaseException also when no product has it
     */
    ConfigScope[] findProductsByCode(String code) throws DatabaseException;

    /**
     * The products with a barcode from the first code to the second, only the active ones when
     * activeOnly is set.
     *
     * @throws DatabaseException also when there are none
     */
    ConfigScope[] findProductsByCodeRange(String fromCode, String toCode, boolean activeOnly) throws DatabaseException;

    /**
     * The products with a batch expiring from the first date to the second.
     *
     * @throws DatabaseException also when there are none
     */
    ConfigScope[] findProductsByBatchExpiry(DateFormatter from, DateFormatter to) throws DatabaseException;

    /**
     * The stored product, as {@link #readRecord(ConfigScope)} gives it, with the value of its VAT
     * rate on the date (field VatRate, null when the rate is not valid then).
     */
    DataRecord readRecord(ConfigScope product, DateFormatter date) throws DatabaseException;

    /**
     * Saves the product (added when its ProductId is empty): its fields named as the columns of
     * table Product, its default Barcode and its Categories when given; FleetCode only when the
     * record has SaveFleetCode set. A saved product's label counts as not printed.
     *
     * @return the product as {@link #readRecord(ConfigScope)} gives it
     */
    DataRecord saveProduct(DataRecord product) throws DatabaseException;

    void deleteProduct(ConfigScope product) throws DatabaseException;

    void setProductActive(ConfigScope product, boolean active) throws DatabaseException;

    /**
     * The description of the set the product is sold as; null when it has none.
     */
    String readKit(ConfigScope product) throws DatabaseException;

    /**
     * The quantity of the product in stock; zero when none is recorded.
     */
    BigDecimal readStock(ConfigScope product) throws DatabaseException;

    /**
     * Whether the amount of the product can be taken for a sale: the stock covers it, or
     * evenWithoutStock is set.
     */
    boolean lockStock(ConfigScope product, Amount amount, boolean evenWithoutStock) throws DatabaseException;

    /**
     * Marks the labels of the products as printed.
     */
    void setLabelsPrinted(Set<ConfigScope> products) throws DatabaseException;

    /**
     * The products whose labels are not printed since they were last saved.
     */
    HashSet<ConfigScope> readProductsWithoutLabel() throws DatabaseException;

    /**
     * The quantity in stock of each of the serial numbers stored.
     *
     * @throws DatabaseException also when none of them is stored
     */
    HashMap<String, Amount> readStockBySerialNumbers(String[] serialNumbers) throws DatabaseException;

    /**
     * The products with a piece of the serial number.
     *
     * @throws DatabaseException also when there are none
     */
    DataRecord[] readRecordsBySerialNumber(String serialNumber) throws DatabaseException;

    /**
     * The batches of each of the products that have some, by the product's id.
     */
    HashMap<String, DataList> readBatches(ConfigScope[] products) throws DatabaseException;

    /**
     * The stored batch; null when there is none with the id.
     */
    DataRecord readBatch(int batchId) throws DatabaseException;

    /**
     * The items (ProductId, Quantity for one unit) of the product's formula; null when it has
     * no formula.
     */
    ArrayList<DataRecord> readFormulaItems(ConfigScope product) throws DatabaseException;

    /**
     * The stored category.
     *
     * @throws DatabaseException also when there is none with the key
     */
    DataRecord readCategory(ConfigScope category) throws DatabaseException;

    /**
     * Saving and removing categories, formats and currencies declare LookupException; card formats
     * and payment forms declare only DatabaseException.
     */
    DataRecord storeCategory(DataRecord category) throws DatabaseException, LookupException;

    void removeCategory(ConfigScope category) throws DatabaseException, LookupException;

    // --- codes, card formats and currencies

    DataRecord storeFormat(DataRecord format) throws DatabaseException, LookupException;

    void removeFormat(ConfigScope format) throws DatabaseException, LookupException;

    DataRecord saveCardFormat(DataRecord cardFormat) throws DatabaseException;

    void deleteCardFormat(ConfigScope cardFormat) throws DatabaseException;

    DataRecord readCurrency(ConfigScope currency) throws DatabaseException;

    /**
     * Finds a currency by a uuid string, while readCurrency finds one by its ConfigScope.
     */
    DataRecord findCurrencyRecord(String uuid) throws DatabaseException;

    DataRecord saveCurrency(DataRecord currency) throws DatabaseException, LookupException;

    void deleteCurrency(ConfigScope currency) throws DatabaseException, LookupException;

    // --- documents

    DataRecord readPaymentForm(String code) throws DatabaseException;

    void linkDocument(ConfigScope document, ConfigScope target, int deviceNumber) throws DatabaseException;

    /**
     * Same name as deactivateFrozenBill(ConfigScope, boolean), but without the modifyReceiptStatus
     * switch.
     */
    void deactivateFrozenBill(ConfigScope bill) throws DatabaseException;

    // documents of ThreadedDocumentGateway: receipts are "PosId/ReceiptId" keys; a receipt record
    // is the Receipt row with the lists Items, Payments (with the form's Code and Name) and Vat

    DataRecord readPaymentForm(ConfigScope paymentForm) throws DatabaseException;

    DataRecord savePaymentForm(DataRecord paymentForm) throws DatabaseException;

    void deletePaymentForm(ConfigScope paymentForm) throws DatabaseException;

    /**
     * Counters are kept per document type, device number and date. createDocumentNumber takes the
     * same three values plus a start number.
     */
    int readCounter(OperationMode documentType, int deviceNumber, DateFormatter date) throws DatabaseException;

    void readAndIncrementCounter(OperationMode documentType, int deviceNumber, DateFormatter date, int value) throws DatabaseException;

    String createDocumentNumber(OperationMode documentType, DateFormatter date, int startNumber, int deviceNumber) throws DatabaseException;

    int readSystemReceiptNumber() throws DatabaseException;

    /**
     * Saves the receipt with its lines, payments (by the form's Code; an unknown code is refused)
     * and VAT; returns it as {@link #readReceipt(ConfigScope, boolean)} gives it.
     */
    DataRecord saveReceipt(DataRecord receipt) throws DatabaseException;

    DataRecord saveCancelledReceipt(DataRecord receipt, int saleOperatorId, int cancelType, boolean cancelled) throws DatabaseException;

    DataRecord saveReleaseDocument(DataRecord document, DataRecord payIn, OperationMode documentType) throws DatabaseException;

    DataRecord saveDocument(DataRecord document) throws DatabaseException;

    void saveCancelledDocument(ConfigScope document) throws DatabaseException;

    /**
     * The receipt with its lines, payments and VAT; null when there is none.
     */
    DataRecord readReceipt(ConfigScope receipt, boolean lock) throws DatabaseException;

    /**
     * Same name as readReceipt(ConfigScope, boolean), but reads by document type and operator id.
     */
    DataRecord readReceipt(int documentType, int operatorId) throws DatabaseException;

    ConfigScope readLastDocument(int documentType, int deviceNumber) throws DatabaseException;

    DateFormatter readReceiptCreationDate(ConfigScope receipt) throws DatabaseException;

    DateFormatter readLastReceiptUpdate(ConfigScope receipt) throws DatabaseException;

    /**
     * Replaces the payments of the receipt (by the form's Code; an unknown code is refused) and
     * keeps the former ones as one entry of its payment history.
     */
    void updatePaymentForReceipt(List<DataRecord> payments, ConfigScope receipt) throws DatabaseException;

    /**
     * Counts the entries of the receipt's payment history, which updatePaymentForReceipt adds one
     * entry to on each call.
     */
    int countPaymentHistoryEntries(ConfigScope receipt) throws DatabaseException;

    DateFormatter readLastDailyReportDate(int registerNumber) throws DatabaseException;

    DateFormatter readLastFiscalReportDate() throws DatabaseException;

    ArrayList<DataRecord> calculateFiscalReport(DateFormatter reportDate) throws DatabaseException;

    void updatePrintedReceiptInfo(ConfigScope receipt, DataRecord info) throws DatabaseException;

    void saveKitchenOrderNumber(ConfigScope document, String orderNumber) throws DatabaseException;

    void setUpdatedDocumentStatus(ConfigScope document) throws DatabaseException;

    void setOrderDocumentStatus(ConfigScope document, int status) throws DatabaseException;

    void setBonEditFlag(ConfigScope document, boolean edited) throws DatabaseException;

    boolean readBonEditFlag(ConfigScope document) throws DatabaseException;

    void markDocuments(OperationMode documentType, boolean linkedOnly, String[] posIds) throws DatabaseException;

    /**
     * Lists a single OperationMode. listDocuments below takes several types as plain ints, plus
     * criteria, a boxed row cap and a set of types to omit.
     */
    RecordCursor listDocumentsByType(OperationMode documentType, DateFormatter from, DateFormatter to, ConfigScope beforeDocumentId) throws DatabaseException;

    RecordCursor listDocuments(int[] documentTypes, DateFormatter from, DateFormatter to, SearchCriteria criteria, ConfigScope beforeDocumentId, Integer maxRowCount, DocumentTypeSet omittedTypes) throws DatabaseException;

    RecordCursor listInvoiceItems(OperationMode documentType, DateFormatter from, DateFormatter to) throws DatabaseException;

    RecordCursor listReceiptsByNumber(String number, Amount amount) throws DatabaseException;

    RecordCursor listFuelTransactions(DateFormatter from, DateFormatter to) throws DatabaseException;

    boolean checkDocumentsExistBefore(int deviceNumber, ConfigScope beforeDocumentId, DateFormatter beforeDate) throws DatabaseException;

    DataRecord readInvoiceInfo(ConfigScope invoice) throws DatabaseException;

    DataRecord readInvoiceDescription(int year, int number, int deviceNumber) throws DatabaseException;

    DataRecord readInvoiceRecord(int year, int number, int deviceNumber, int userId, int lineCount) throws DatabaseException;

    List<pl.com.galnolix.pos72db.Pos72ReceiptDescription> findReceiptDescriptions(int documentType, String filterText) throws DatabaseException;

    /**
     * Saves a refund of a receipt (BaseReceiptId); a refund larger than what is left of the
     * receipt is refused.
     */
    DataRecord saveRefund(DataRecord refund) throws DatabaseException;

    DataRecord saveReturn(DataRecord returnDocument) throws DatabaseException;

    /** The refund with the list BaseReceipt (DocId of its return). */
    DataRecord readRefund(ConfigScope refund) throws DatabaseException;

    /** The return (refund) with its BaseReceiptId. */
    DataRecord readRefundForReceipt(ConfigScope returnDocument) throws DatabaseException;

    /** Gives each refund of an invoiced receipt the receipt's invoice where it has none. */
    int repairReturnInvoices() throws DatabaseException;

    /** The pay-in or pay-out (any of the two when documentType is null) with its PaymentForm. */
    DataRecord readPayInOut(OperationMode documentType, ConfigScope document) throws DatabaseException;

    DataRecord readShopInfo(boolean company) throws DatabaseException;

    String readStoreInfoText(int id, int deviceNumber) throws DatabaseException;

    void saveShopInfo(DataRecord shopInfo) throws DatabaseException;

    void recordDrawerOpening() throws DatabaseException;

    /**
     * freezeBill takes the whole receipt record; deactivateFrozenBill and freezeAccount take the
     * bill's ConfigScope and a modifyReceiptStatus switch.
     */
    DataRecord freezeBill(DataRecord receipt) throws DatabaseException;

    void deactivateFrozenBill(ConfigScope bill, boolean modifyReceiptStatus) throws DatabaseException;

    DataRecord freezeAccount(ConfigScope bill, boolean modifyReceiptStatus) throws DatabaseException;

    void updateFrozenItem(DataRecord item) throws DatabaseException;

    RecordCursor readLinkedBillItems(String posId) throws DatabaseException;

    DataRecord readBillItem(int documentType, int deviceNumber, int itemId) throws DatabaseException;

    DataRecord readBillItems(ConfigScope bill, DateFormatter date, boolean frozenBill) throws DatabaseException;

    /**
     * Three activateReceipt overloads all return an Amount. They differ in whether they take an
     * amount and the next document, a sale document with an amount, or a sale document with an
     * item record.
     */
    Amount activateReceipt(Amount amount, ConfigScope nextDocumentId) throws DatabaseException;

    Amount activateReceipt(ConfigScope saleDocId, Amount amount, ConfigScope orderDocId) throws DatabaseException;

    Amount activateReceipt(ConfigScope saleDocId, DataRecord item, ConfigScope orderDocId) throws DatabaseException;

    void transferBalances(Country source, Country dest, ArrayList<DataRecord> balances) throws DatabaseException;

    ArrayList<DataRecord> saveRecipe(DataRecord recipe, OperationMode documentType) throws DatabaseException;

    DataRecord saveDataRecord(DataRecord record) throws DatabaseException;

    DataRecord loadDataRecord() throws DatabaseException;

    void storeDataRecord(DataRecord record) throws DatabaseException;

    void saveDocumentFrom(DataRecord document) throws DatabaseException;

    DataRecord loadPendingRecord() throws DatabaseException;

    DataRecord persistDataRecord(DataRecord record) throws DatabaseException;

    boolean readDocumentFlag() throws DatabaseException;

    DataRecord readDocumentByType(OperationMode documentType) throws DatabaseException;

    /**
     * Stores the comment texts of the documents of the type and whether a comment is obligatory, in
     * place of the stored ones.
     */
    void writeDocumentSettings(OperationMode documentType, List<String> texts, boolean commentObligatory)
            throws DatabaseException;

    /**
     * Takes no argument, so it cannot pick single rules.
     */
    void deactivateDiscountRules() throws DatabaseException;

    /**
     * The promotion rules, as {@link DiscountRule2#fromRecord} reads them.
     */
    ArrayList<DataRecord> readDiscountRules() throws DatabaseException;
}
