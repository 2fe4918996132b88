package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The currencies {@link CurrencyService} keeps, filled and kept current by the data source's
 * change events.
 */
class CurrencyCache extends CachedList<Currency> {

    CurrencyCache(ActivityLogger logger, ExecutorService executor) {
        super(logger, executor);
    }

    @Override
    protected Currency fromRecord(DataRecord record) {
        // Each record the base passes in becomes a new StoredCurrency.
        return new StoredCurrency(record);
    }

    /**
     * Signals the monitor once the currencies are in: the data source sends the stored ones when
     * the service registers its listener, so they are in by now.
     */
    void load(ProgressMonitor progress) {
        // Nothing is read here; the call only signals completion.
        progress.finish();
    }
}
