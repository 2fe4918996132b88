package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    boolean isAvailable(ProgressMonitor monitor) throws DatabaseException;

    /**
     * Whether this data source serves data of the kind.
     */
    boolean isEnabled(DataKind kind);

    void addListener(ChangeListener2 listener);

    // --- parameters and settings

    /**
     * A parameter of the section on the default connection.
     */
    String readParameter(String section, String key) throws DatabaseException;

    String readParameter(String connection, String section, String key) throws DatabaseException;

    String readParameterFromStore(String connection, String section, String key) throws DatabaseException;

    void writeParameter(String connection, String section, String key, String value) throws DatabaseException;

    void writeParameter(String section, String key, String value, boolean overwrite) throws DatabaseException;

    String readConfigValue(ConfigScope scope, String section, String key) throws DatabaseException;

    void writeConfigValue(ConfigScope scope, String section, String key, String value) throws DatabaseException;

    String readValue(String section, String key) throws DatabaseException;

    void writeValue(String section, String key, String value, boolean overwrite) throws DatabaseException;

    void deleteValue(String section, String key) throws DatabaseException;

    void insertValue(String code, String value, String comment) throws DatabaseException, LookupException;

    void updateValue(String code, String value, String comment) throws DatabaseException, LookupException;

    void insertKey(ConfigScope key, String value, String comment) throws DatabaseException, LookupException;

    void updateKey(ConfigScope key, String value, String comment) throws DatabaseException, LookupException;

    boolean exists(String name) throws DatabaseException;

    RecordCursor query(String connection, String[] primaryKey) throws DatabaseException;

    RecordCursor loadPrimaryRoot() throws DatabaseException;

    RecordCursor loadSecondaryRoot() throws DatabaseException;

    // --- customers and discount levels

    ConfigScope findConfigScope(String customerNumber) throws DatabaseException;

    ConfigScope resolveScope(ConfigScope scope) throws DatabaseException;

    ConfigScope findScopeByExtId(String externalId) throws DatabaseException;

    int countScopeAccounts(String customerNumber) throws DatabaseException;

    DateFormatter getValidityDate(String customerNumber) throws DatabaseException;

    ArrayList<DataRecord> findValidityRecords(String customerNumber) throws DatabaseException;

    DataRecord readRecord(String customerNumber, boolean includeInactive) throws DatabaseException;

    DataRecord readRecordByScope(ConfigScope customer, boolean withAccounts) throws DatabaseException;

    DataRecord readRecordFromScope(ConfigScope customer) throws DatabaseException;

    DataRecord findRecord(String customerNumber) throws DatabaseException;

    DataRecord[] findRecordsByKey(String key, boolean includeInactive) throws DatabaseException;

    DataRecord[] findRecordsByName(String name) throws DatabaseException;

    List<DataRecord> listScopes(boolean withAccounts) throws DatabaseException;

    DataRecord writeScope(DataRecord customer) throws DatabaseException, LookupException;

    void deleteScope(ConfigScope customer) throws DatabaseException, LookupException;

    DataRecord readDiscountScope(ConfigScope discountLevel) throws DatabaseException;

    DataRecord writeDiscountScope(DataRecord discountLevel) throws DatabaseException;

    void deleteDiscountScope(ConfigScope discountLevel) throws DatabaseException;

    String[] getVoivodeshipNames() throws DatabaseException;

    DataList getDataList() throws DatabaseException;

    Integer getPosNumber();

    /**
     * Dictionary entries of the type, by key.
     */
    Map<?, ?> getMapByType(int dictionaryType);

    // --- products and categories

    DataRecord readRecord(ConfigScope product) throws DatabaseException;

    RecordCursor readRecords(List<ConfigScope> products) throws DatabaseException;

    ConfigScope findIdByExternalId(String externalId) throws DatabaseException;

    HashMap<String, String> readAttributes(int productId) throws DatabaseException;

    void writeAttributes(int productId, HashMap<String, String> attributes) throws DatabaseException;

    DataRecord readCategory(ConfigScope category) throws DatabaseException;

    DataRecord loadCategory(ConfigScope category) throws DatabaseException;

    DataRecord storeCategory(DataRecord category) throws DatabaseException, LookupException;

    void removeCategory(ConfigScope category) throws DatabaseException, LookupException;

    // --- codes, card formats and currencies

    DataRecord storeFormat(DataRecord format) throws DatabaseException, LookupException;

    void removeFormat(ConfigScope format) throws DatabaseException, LookupException;

    DataRecord saveCardFormat(DataRecord cardFormat) throws DatabaseException;

    void deleteCardFormat(ConfigScope cardFormat) throws DatabaseException;

    DataRecord readCurrency(ConfigScope currency) throws DatabaseException;

    DataRecord findCurrencyRecord(String uuid) throws DatabaseException;

    DataRecord saveCurrency(DataRecord currency) throws DatabaseException, LookupException;

    void deleteCurrency(ConfigScope currency) throws DatabaseException, LookupException;

    // --- documents

    DataRecord readPaymentForm(String code) throws DatabaseException;

    void linkDocument(ConfigScope document, ConfigScope target, int deviceNumber) throws DatabaseException;

    void deactivateFrozenBill(ConfigScope bill) throws DatabaseException;
}
