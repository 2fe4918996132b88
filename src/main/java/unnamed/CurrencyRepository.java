package unnamed;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The currencies of the station: read, saved and deleted in the data source, listed from the
 * cache the data source's change events keep current. {@link CurrencyService} implements it; it
 * is the currency table of the program's database ({@link PosDatabase#getCurrencies()}).
 */
public interface CurrencyRepository extends PosDatabase.RecordStore {

    /**
     * Signals the monitor once the currencies are in the cache.
     */
    void loadCurrencies(ProgressMonitor progress);

    /**
     * The stored currency with the key.
     *
     * @throws CategoryStorageException it cannot be read, or there is none with the key
     */
    Currency loadCurrency(ConfigScope currencyKey) throws CategoryStorageException;

    /**
     * Saves the currency (a new one when it has no identifier) and takes over the stored record.
     */
    void saveCurrency(Currency currency) throws ParameterWriteException;

    /**
     * Deletes in the data source; getCurrencies reflects it once the change events reach the
     * cache.
     */
    void deleteCurrency(ConfigScope currencyKey) throws ParameterWriteException;

    /**
     * Whether the data source serves currencies.
     */
    boolean canAccessCurrency();

    /**
     * Copies of the currencies in the cache, without the deleted ones.
     */
    Currency[] getCurrencies();

    /**
     * Whether the data source answers.
     */
    boolean isAvailable();

    /**
     * The stored currency with the UUID.
     */
    Currency findCurrency(String uuid) throws Exception;

    /**
     * The code of the default currency; PLN while the cache holds none.
     */
    String getDefaultCurrencyCode();
}
