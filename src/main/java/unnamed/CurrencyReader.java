package unnamed;

/**
 * Reads one currency record on a worker thread; either result or error is set before finish() is
 * called.
 */
class CurrencyReader implements Runnable {

    DataRecord result;
    DatabaseException error;
    private ConfigScope currencyKey;
    private ProgressMonitor callback;
    final CurrencyService owner;

    CurrencyReader(CurrencyService owner, ConfigScope currencyKey, ProgressMonitor callback) {
        this.owner = owner;
        result = null;
        error = null;
        this.callback = null;

        this.currencyKey = currencyKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            result = owner.server.readCurrency(currencyKey);

        } catch (DatabaseException ex) {
            error = ex;
        } catch (RuntimeException ex) {
            // Unchecked failures are wrapped into DatabaseException so the caller sees them as a
            // read error and not a thread crash.
            error = new DatabaseException(ex.getMessage(), ex);
        } finally {
            // Signalling in finally releases the waiting caller on every path.
            callback.finish();
        }
    }
}
