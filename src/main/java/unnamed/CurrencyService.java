/*
 * Serves currencies from a cache that is kept current by change events, and sends single reads,
 * saves and deletes to the config data source. Each of those three calls starts a fresh thread
 * running a CurrencyReader, CurrencyWriter or CurrencyDeleter. It then blocks on a progress
 * monitor until the worker calls finish(), and reads the worker's error and result fields.
 * register() hooks the cache to currency change events, and loadCurrencies fills it through the
 * cache's own load with the given monitor.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

class CurrencyService implements CurrencyRepository {

    ConfigDataSource server = null;
    ExecutorService executor;
    CurrencyCache currencies = null;

    public CurrencyService(ConfigDataSource server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;

        // The cache gets the shared executor; the per-call worker threads below are created with
        // new Thread and do not use it.
        currencies = new CurrencyCache(AppContext.getLogger(), this.executor);
    }

    @Override
    public void loadCurrencies(ProgressMonitor progress) {
        currencies.load(progress);
    }

    public void register() {
        registerCurrencyListener();
    }

    private void registerCurrencyListener() {
        server.addListener(new CurrencyChangeListener(this));
    }

    @Override
    public Currency loadCurrency(ConfigScope currencyKey) throws CategoryStorageException {
        try {

            ProgressMonitor progress = AppContext.createProgressMonitor();

            CurrencyReader r = new CurrencyReader(this, currencyKey, progress);
            new Thread(r).start();

            // Blocks the calling thread until the reader signals, including when it fails, since
            // finish() runs in its finally block.
            progress.waitForCompletion();

            // A failure inside the worker is stored, not thrown, so it is rethrown here on the
            // calling thread to reach the catch blocks below.
            if (r.error != null) {
                throw r.error;
            }

            return CurrencyConverter.toCurrency(r.result);

        } catch (ConversionException ex) {
            // Every failure path is logged at SEVERE and rethrown as CategoryStorageException
            // carrying the cause.
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu waluty", ex);
            throw new CategoryStorageException("B\u0142\u0105d odczytu waluty", ex);
        } catch (DatabaseException ex) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu waluty", ex);
            throw new CategoryStorageException("B\u0142\u0105d odczytu waluty", ex);
        } catch (TaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas odczytu waluty", ex);
            throw new CategoryStorageException("B\u0142\u0105d odczytu waluty", ex);
        }
    }

    @Override
    public void saveCurrency(Currency currency) throws ParameterWriteException {
        try {

            ProgressMonitor progress = AppContext.createProgressMonitor();

            CurrencyWriter w = new CurrencyWriter(this, currency.toRecord(), progress);
            new Thread(w).start();

            progress.waitForCompletion();

            if (w.error != null) {
                throw w.error;
            }

            // The record returned by the save replaces the currency's own record, so the caller
            // sees the stored state.
            currency.setRecord(w.result);

        } catch (DatabaseException ex) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu waluty", ex);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu waluty", "", ex);
        } catch (DataException ex) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu waluty", ex);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu waluty", "", ex);
        } catch (TaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas zapisu waluty", ex);
            throw new ParameterWriteException("B\u0142\u0105d podczas zapisu waluty", "", ex);
        }
    }

    @Override
    public void deleteCurrency(ConfigScope configScope) throws ParameterWriteException {

        try {

            ProgressMonitor progress = AppContext.createProgressMonitor();

            CurrencyDeleter d = new CurrencyDeleter(this, configScope, progress);
            new Thread(d).start();

            progress.waitForCompletion();

            if (d.error != null) {
                throw d.error;
            }

        } catch (DatabaseException ex) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas usuwania waluty", ex);
            throw new ParameterWriteException("B\u0142\u0105d podczas usuwania waluty", "", ex);
        } catch (TaskException ex) {
            AppContext.getLogger().log(Level.SEVERE, "B\u0142\u0105d podczas usuwania waluty", ex);
            throw new ParameterWriteException("B\u0142\u0105d podczas usuwania waluty", "", ex);
        }
    }

    @Override
    public boolean canAccessCurrency() {
        return server.isEnabled(DataKind.CURRENCY);
    }

    @Override
    public Currency[] getCurrencies() {

        // The first pass counts non-deleted entries to size the array, and the second fills it
        // with copy(true) results.
        int count = 0;
        for (int i = 0; i < currencies.size(); i++) {
            if (!currencies.isDeleted(i)) {
                count++;
            }
        }

        Currency[] result = new Currency[count];

        int n = 0;
        for (int i = 0; i < currencies.size(); i++) {
            if (!currencies.isDeleted(i)) {
                result[n++] = currencies.get(i).copy(true);
            }
        }

        return result;
    }

    @Override
    public boolean isAvailable() {
        // Reports the data source's connection state, whereas canAccessCurrency asks whether the
        // currency kind is enabled.
        return server.isConnected();
    }

    @Override
    public Currency findCurrency(String uuid) throws Exception {
        try {
            // This lookup bypasses both the cache and the worker threads. Any Throwable, including
            // errors, is rewrapped as a plain Exception with the same message.
            return CurrencyConverter.toCurrency(server.findCurrencyRecord(uuid));
        } catch (Throwable th) {
            throw new Exception(th.getMessage(), th);
        }
    }

    @Override
    public String getDefaultCurrencyCode() {
        // The first non-deleted entry flagged as default wins. When there is none, including with
        // an empty cache, the fixed fallback code is returned.
        for (int i = 0; i < currencies.size(); i++) {
            if (!currencies.isDeleted(i) && currencies.get(i).isDefault()) {
                return currencies.get(i).getCode();
            }
        }

        return "PLN";
    }
}
